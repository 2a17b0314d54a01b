/*
 * Estimates whether the app runs on an emulator by adding weighted points from several independent
 * checks and comparing the total with a threshold. The checks read build constants, a system
 * property, /proc/cpuinfo, the telephony service and the sensor list. Each check turns its own
 * failure into false, so a broken probe adds nothing rather than throwing. Only isEmulator is
 * public; it runs every private check once per call, in a fixed order, and logs what it saw.
 */
package com.sh.lhcloudphone.rnModules;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.teltemex.sdk.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EmulatorDetector {
    public static boolean isEmulator(Context context) {
        // Weights: build props 3, MuMu model 5, x86 ABI 5, qemu property 3, cpuinfo 1, telephony
        // 2, sensors 1, for a maximum of 20.
        int score = 0;
        if (checkBuildProps()) {
            score += 3;
        }

        if (isMuMu()) {
            LogUtils.d("EmulatorUtils", "MuMu模拟器");
            score += 5;
        }

        if (checkCpuAbi()) {
            LogUtils.d("EmulatorUtils", "x86架构，判定为模拟器");
            score += 5;
        }

        if (checkQemuProperty()) {
            score += 3;
        }

        if (checkCpuInfo()) {
            score += 1;
        }


        if (checkTelephony(context)) {
            LogUtils.d("EmulatorUtils", "没有电话");
            score += 2;
        }

        if (checkSensors(context)) {
            score += 1;
        }

        LogUtils.d("EmulatorUtils", "isEmulator score=" + score);
        // One strong signal is enough: an x86 ABI alone scores 5 and returns true. Weak signals
        // must stack: build props 3 plus telephony 2 reaches 5, but telephony 2 plus sensors 1
        // plus cpuinfo 1 stays at 4 and returns false.
        return score >= 5;
    }

    private static boolean isMuMu() {
        // Only an exact, case-sensitive match on the model name counts.
        if ("MuMu".equals(Build.MODEL)) {
            return true;
        }
        return false;
    }

    private static boolean checkBuildProps() {
        String fingerprint = Build.FINGERPRINT;
        // Any fingerprint containing test-keys scores here, whatever the hardware.
        if (fingerprint.startsWith("generic")
                || fingerprint.toLowerCase().contains("vbox")
                || fingerprint.toLowerCase().contains("test-keys")) {
            return true;
        }
        if (Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic")
                || Build.DEVICE.startsWith("generic")
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.contains("sdk_gphone") || Build.PRODUCT.contains("sdk_x86")) {
            return true;
        }
        return false;
    }

    private static boolean checkCpuAbi() {
        try {
            String cpuAbi = "";
            // Only the first listed ABI is checked, so a device that lists x86 further down the
            // list is not flagged.
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                cpuAbi = Build.SUPPORTED_ABIS[0];
            }
            LogUtils.d("EmulatorUtils", "checkCpuAbi=" + cpuAbi);
            if ("x86".equalsIgnoreCase(cpuAbi) || "x86_64".equalsIgnoreCase(cpuAbi)) {
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    private static boolean checkCpuInfo() {
        String cpuInfo = readCpuInfo();
        LogUtils.d("EmulatorUtils", "checkCpuInfo=" + cpuInfo);

        // readCpuInfo lowercases each line and joins them without separators, so these are plain
        // substring matches; an empty result from a failed read never matches.
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd") ||
                cpuInfo.contains("goldfish") || cpuInfo.contains("ranchu")) {
            return true;
        }
        return false;
    }

    private static String readCpuInfo() {
        String result = "";
        try {
            // cat runs as a separate process, and an IOException leaves the result empty.
            ProcessBuilder pb = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo");
            Process process = pb.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line.toLowerCase());
            }
            reader.close();
            result = sb.toString();
        } catch (IOException ignored) {
        }
        return result;
    }

    private static boolean checkQemuProperty() {
        try {
            String qemu = getSystemProperty("ro.kernel.qemu");
            LogUtils.d("EmulatorUtils", "checkQemuProp=" + qemu);
            return "1".equals(qemu);
        } catch (Exception ignored) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // returns an empty string, which checkQemuProperty treats as false.
            return (String) clazz.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean checkTelephony(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service, no phone radio, or an empty or "android" operator name each count
            // as a sign. An exception counts as no sign.
            if (tm == null) return true;
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) return true;
            String operator = tm.getNetworkOperatorName();
            return TextUtils.isEmpty(operator) || "android".equalsIgnoreCase(operator);
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean checkSensors(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sm == null) return true;
            List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
            LogUtils.d("EmulatorUtils", "checkSensors size=" + (sensors == null ? "null" : sensors.size()));

            // A missing list or fewer than seven sensors counts as a sign.
            if (sensors == null || sensors.size() < 7) return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
