/*
 * Guesses whether the app runs on an emulator by adding up weighted evidence from Build fields,
 * system properties read by reflection, installed packages, CPU ABI, files under /proc, /dev and
 * /sys, the sensor count, the baseband, the Bluetooth address and MAC addresses. Each matching
 * check adds its own points, and only the final total decides the result. No state is kept between
 * calls. The helpers readFileText, getSystemProperty and containsIgnoreCase turn failures or
 * missing data into "" or false, so a failed probe usually adds nothing instead of throwing.
 */
package com.tencent.tcr.sdk.plugin.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;

public abstract class EmulatorDetector {

    /**
     * Points for finding any one listed emulator package; this alone reaches the threshold of 15
     * in isEmulator.
     */
    private static final int EMULATOR_SCORE = 15;
    private static final String TAG = "EmulatorUtil";

    /**
     * Matches by substring, so "x86_64" also counts, and returns at the first matching ABI.
     */
    public static boolean hasX86Abi() {
        for (String supportABI : android.os.Build.SUPPORTED_ABIS) {
            if (supportABI.contains("x86") || supportABI.contains("i686")) {
                LogUtils.d(TAG, "is x86");
                return true;
            }
        }
        return false;
    }

    // 读取文件内容的工具方法
    public static String readFileText(String path) {
        // Every line, the last included, gets a trailing '\n'.
        StringBuilder builder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (Exception ignored) {
            // Any failure, such as a missing or unreadable file, discards what was read so far and
            // yields "", so callers can run contains() checks without null tests.
            return "";
        }
        return builder.toString();
    }

    /**
     * The score starts at zero and only grows, and a total of 15 or more means emulator. Example:
     * an x86 ABI (+8) plus fewer than five sensors (+8) gives 16, so true. A single +10 hit such
     * as a goldfish driver gives 10, so false. A +10 hit plus a +5 hit reach exactly 15, so true.
     */
    public static boolean isEmulator(Context context) {
        int score = 0;

        // 1. Build.FINGERPRINT 检测
        String fingerprint = Build.FINGERPRINT;
        // Each of these four Build checks adds at most 10, however many of its substrings match.
        // These contains calls are case-sensitive, unlike the later containsIgnoreCase checks.
        if (fingerprint.contains("generic") ||
                fingerprint.contains("test-keys") ||
                fingerprint.contains("vbox") ||
                fingerprint.contains("unknown")) {
            score += 10;
            LogUtils.d(TAG, "✓ FINGERPRINT : " + fingerprint + " (+10)");
        }

        // 2. Build.MODEL 检测
        String model = Build.MODEL;
        if (model.contains("google_sdk") ||
                model.contains("Emulator") ||
                model.contains("Android SDK") ||
                model.toLowerCase().contains("droid4x") ||
                model.contains("TiantianVM")
        ) {
            score += 10;
            LogUtils.d(TAG, "✓ MODEL : " + model + " (+10)");
        }

        // 3. Build.HARDWARE 检测
        String hardware = Build.HARDWARE;
        if (hardware.contains("goldfish") ||
                hardware.contains("ranchu") ||
                hardware.contains("vbox") ||
                hardware.contains("nox") ||
                hardware.contains("ttVM_x86")) {
            score += 10;
            LogUtils.d(TAG, "✓ HARDWARE : " + hardware + " (+10)");
        }

        // 4. Build.PRODUCT 检测
        String product = Build.PRODUCT;
        if (product.contains("sdk") ||
                product.contains("emulator") ||
                product.contains("simulator") ||
                product.contains("vbox") ||
                product.contains("nox")) {
            score += 10;
            LogUtils.d(TAG, "✓ PRODUCT : " + product + " (+10)");
        }

        // 5. 网易 MuMu 模拟器特征检测
        String manufacturer = Build.MANUFACTURER;
        // Each vendor check adds 15, enough on its own to reach the threshold, and several vendors
        // can match and add up.
        if (containsIgnoreCase(manufacturer, "netease") ||
                containsIgnoreCase(Build.BRAND, "mumu") ||
                containsIgnoreCase(product, "mumu") ||
                containsIgnoreCase(Build.DEVICE, "mumu") ||
                containsIgnoreCase(model, "mumu")) {
            score += 15;
            LogUtils.d(TAG, "✓ MuMu 特征 (MANUFACTURER: " + manufacturer + ", BRAND: " + Build.BRAND + ", MODEL: " + model + ") (+15)");
        }

        // 6. BlueStacks 模拟器特征检测
        if (containsIgnoreCase(manufacturer, "bluestacks") ||
                containsIgnoreCase(Build.BRAND, "bluestacks") ||
                containsIgnoreCase(model, "bluestacks")) {
            score += 15;
            LogUtils.d(TAG, "✓ BlueStacks 特征 (MANUFACTURER: " + manufacturer + ", BRAND: " + Build.BRAND + ", MODEL: " + model + ") (+15)");
        }

        // 7. Nox 模拟器特征检测
        if (containsIgnoreCase(manufacturer, "nox") ||
                containsIgnoreCase(Build.BRAND, "nox") ||
                containsIgnoreCase(model, "nox")) {
            score += 15;
            LogUtils.d(TAG, "✓ Nox 特征 (MANUFACTURER: " + manufacturer + ", BRAND: " + Build.BRAND + ", MODEL: " + model + ") (+15)");
        }

        // 8. Genymotion 模拟器特征检测
        if (containsIgnoreCase(manufacturer, "genymotion") ||
                containsIgnoreCase(product, "vbox86p")) {
            score += 15;
            LogUtils.d(TAG, "✓ Genymotion 特征 (MANUFACTURER: " + manufacturer + ", PRODUCT: " + product + ") (+15)");
        }

        // 9. 容器环境特征检测（Docker/LXC 容器）
        String host = Build.HOST;
        // matches() requires the whole host to be exactly twelve lowercase hex characters. For
        // example, 'a1b2c3d4e5f6' gives +8, while uppercase letters or a thirteenth character give
        // nothing.
        if (host.matches("^[0-9a-f]{12}$")) {
            score += 8;
            LogUtils.d(TAG, "✓ HOST 为容器 ID 格式: " + host + " (+8)");
        }

        // 10. 检查系统属性
        final String[] propertyNames = {
                "ro.kernel.qemu",
                "ro.kernel.android.qemud",
                "ro.hardware.audio.primary",
                "ro.build.characteristics",
                "init.svc.qemud",
                "init.svc.qemu-props",
                "qemu.hw.mainkeys",
                "qemu.sf.fake_camera",
                "qemu.sf.lcd_density",
                "ro.product.manufacturer",
                "ro.product.brand",
                "ro.hardware",
                "ro.build.host",
                // MuMu 特有属性
                "init.svc.nemu",
                "init.svc.mumu",
                "ro.nemu.version",
                "ro.nemu.model"
        };
        // A property can score twice: +10 when its name contains 'qemu' and its value is exactly
        // '1', and another +10 when its value holds an emulator keyword. Examples:
        // ro.kernel.qemu=1 gives +10, and ro.product.manufacturer=Netease gives +10 through
        // 'netease'.
        for (String property : propertyNames) {
            String value = getSystemProperty(property);
            // Unset properties and reflection failures both come back as "" and are skipped.
            if (!TextUtils.isEmpty(value)) {
                // 检查 QEMU 属性
                if (property.contains("qemu") && value.equals("1")) {
                    score += 10;
                    LogUtils.d(TAG, "✓ QEMU 属性: " + property + "=" + value + " (+10)");
                }
                // 检查模拟器特征
                if (containsIgnoreCase(value, "emulator") ||
                        containsIgnoreCase(value, "simulator") ||
                        containsIgnoreCase(value, "mumu") ||
                        containsIgnoreCase(value, "nemu") ||
                        containsIgnoreCase(value, "netease") ||
                        containsIgnoreCase(value, "bluestacks") ||
                        containsIgnoreCase(value, "nox") ||
                        containsIgnoreCase(value, "genymotion") ||
                        containsIgnoreCase(value, "vbox")) {
                    score += 10;
                    LogUtils.d(TAG, "✓ 系统属性: " + property + "=" + value + " (+10)");
                }
            }
        }

        // 11. 模拟器常见包名检测
        String[] emulatorPackages = {
                // MuMu 模拟器
                "com.netease.mumu",
                "com.netease.mumu.nx",
                "com.mumu.launcher",
                "com.netease.mumu.launcher",
                // BlueStacks 模拟器
                "com.bluestacks",
                "com.bluestacks.appmart",
                "com.bluestacks.settings",
                "com.bluestacks.home",
                "com.bluestacks.searchapp",
                // 夜神模拟器
                "com.bignox.app",
                "com.bignox.launcher",
                "com.bignox.app.store.hd",
                "com.ludashi.benchmark",
                "com.lbe.parallel.intl",
                "com.android.ldplayer",
                // 海马玩模拟器
                "com.microvirt.launcher",
                "com.microvirt.guide",
                "com.microvirt.installer",
                "com.microvirt.market",
                "com.microvirt.memuime",

                "com.genymotion.superuser",
                "com.uc.xxzs",
                "com.uc.xxzs.keyboard",
                "com.tiantian.ime"
        };
        // getPackageInfo throws for a package that is not installed, and the empty catch treats
        // that as no match. The break stops at the first installed package, so this list adds 15
        // at most.
        for (String pkg : emulatorPackages) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                score += EMULATOR_SCORE;
                LogUtils.d(TAG, "✓ 检测到emulator包: " + pkg + " (+" + EMULATOR_SCORE + ")");
                break;
            } catch (Exception ignore) {
            }
        }

        boolean x86Abi = false;
        // 12. 检查 x86 架构
        for (String supportedABI : android.os.Build.SUPPORTED_ABIS) {
            // The loop stops at the first x86 or i686 ABI, adding 8 once and setting x86Abi for
            // the CPU-vendor check.
            if (supportedABI.contains("x86") || supportedABI.contains("i686")) {
                score += 8;
                x86Abi = true;
                LogUtils.d(TAG, "✓ x86 架构: " + Arrays.toString(android.os.Build.SUPPORTED_ABIS) + " (+8)");
                break;
            }
        }
        // 13. 检查 CPU 信息
        if (x86Abi) {
            String cpuInfo = readFileText("/proc/cpuinfo");
            if (cpuInfo.contains("Intel") || cpuInfo.contains("AMD")) {
                score += 5;
                LogUtils.d(TAG, "✓ CPU 为 Intel/AMD (+5)");
            }
        }

        // 14. 检查 QEMU 设备文件
        final String[] qemuDevices = {
                "/dev/socket/qemud",
                "/dev/qemu_pipe",
                "/system/lib/libc_malloc_debug_qemu.so",
                "/sys/qemu_trace",
                "/system/bin/qemu-props",
                "/dev/socket/baseband_genyd",
                "/dev/socket/genyd"
        };
        // The first existing path adds 10 and ends the loop, so these files add 10 at most.
        for (String dev : qemuDevices) {
            if (new File(dev).exists()) {
                score += 10;
                LogUtils.d(TAG, "✓ QEMU 文件: " + dev + " (+10)");
                break;
            }
        }

        // 15. 检查虚拟化特征文件
        String devices = readFileText("/proc/tty/drivers");
        if (devices.contains("goldfish")) {
            score += 10;
            LogUtils.d(TAG, "✓ goldfish 驱动 (+10)");
        }

        // 16. 增强的虚拟化特征检测
        // 检查 /proc/cpuinfo 中的特征标识
        String cpuInfoFull = readFileText("/proc/cpuinfo");
        if (cpuInfoFull.contains("goldfish") || cpuInfoFull.contains("vbox")) {
            score += 10;
            LogUtils.d(TAG, "✓ /proc/cpuinfo 包含虚拟化特征 (+10)");
        }

        // 检查 /proc/version 中的虚拟化特征
        String versionInfo = readFileText("/proc/version");
        if (containsIgnoreCase(versionInfo, "mumu") ||
                containsIgnoreCase(versionInfo, "nemu") ||
                containsIgnoreCase(versionInfo, "vbox") ||
                containsIgnoreCase(versionInfo, "nox")) {
            score += 10;
            LogUtils.d(TAG, "✓ /proc/version  (+10)");
        }

        // 检查旧版 GCC 编译器（常见于模拟器）
        if (versionInfo.contains("gcc version 4.6") || versionInfo.contains("gcc version 4.5")) {
            score += 5;
            LogUtils.d(TAG, "✓ 使用老旧 GCC 版本 (+5)");
        }

        // 17. 检查模拟器特有的指纹文件
        final String cmdlineInfo = readFileText("/proc/cmdline");
        if (containsIgnoreCase(cmdlineInfo, "mumu") ||
                containsIgnoreCase(cmdlineInfo, "nemu") ||
                containsIgnoreCase(cmdlineInfo, "nox") ||
                containsIgnoreCase(cmdlineInfo, "vbox")) {
            score += 8;
            LogUtils.d(TAG, "✓ /proc/cmdline  (+8)");
        }

        // 24. 检测网络接口（模拟器通常只有 eth0/eth1，无 wlan0）
        File eth0 = new File("/sys/class/net/eth0");
        File wlan0 = new File("/sys/class/net/wlan0");
        // Both conditions must hold: eth0 present and wlan0 absent.
        if (eth0.exists() && !wlan0.exists()) {
            score += 8;
            LogUtils.d(TAG, "✓ 只有 eth0 无 wlan0 (+8)");
        }

        // 19. 检测物理传感器数量（模拟器通常缺少足够传感器）
        try {
            // A null manager or any other failure goes to the catch below, logs a warning and adds
            // nothing.
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            int sensorCount = sensorManager.getSensorList(Sensor.TYPE_ALL).size();
            // At the boundary, four sensors score +8 and five do not.
            if (sensorCount < 5) {
                score += 8;
                LogUtils.d(TAG, "✓ 传感器数量过少: " + sensorCount + " (+8)");
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "传感器检测异常", e);
        }

        // 21. 检测基带版本（模拟器通常为空或特定值）
        String basebandVersion = getSystemProperty("gsm.version.baseband");
        // Empty also covers a failed reflective read, because getSystemProperty then returns "",
        // so that failure adds 5.
        if (TextUtils.isEmpty(basebandVersion) || basebandVersion.equals("1.0.0.0")) {
            score += 5;
            LogUtils.d(TAG, "✓ 基带版本异常: " + (TextUtils.isEmpty(basebandVersion) ? "空" : basebandVersion) + " (+5)");
        }

        // 22. 检测蓝牙设备（模拟器通常没有或地址为空）
        try {
            String btAddress = android.provider.Settings.Secure.getString(
                    context.getContentResolver(), "bluetooth_address");
            // Settings.Secure.getString returns null for an absent setting, and the null test
            // keeps that case from throwing or scoring.
            if (btAddress != null && btAddress.equals("02:00:00:00:00:00")) {
                score += 5;
                LogUtils.d(TAG, "✓ 检测到特定蓝牙地址: " + btAddress + " (+5)");
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "蓝牙地址检测异常", e);
        }

        // 23. MAC 地址前缀检测（检测常见虚拟机 MAC 地址前缀）
        try {
            // A null enumeration or a SocketException ends the whole scan in the catch below with
            // no points.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                byte[] mac = networkInterface.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, give null and are
                // skipped, and only six-byte addresses are formatted.
                if (mac != null && mac.length == 6) {
                    // %02X prints a byte as its unsigned two-digit uppercase value (for example,
                    // -1 becomes FF), so the prefixes below compare against uppercase text.
                    String macStr = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                            mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                    // QEMU、VirtualBox、VMware 的 MAC 地址前缀
                    if (macStr.startsWith("52:54:00") ||  // QEMU
                            macStr.startsWith("08:00:27") ||  // VirtualBox
                            macStr.startsWith("00:50:56")) {  // VMware
                        score += 8;
                        LogUtils.d(TAG, "✓ 检测到虚拟机 MAC 地址前缀: " + networkInterface.getName() + " MAC: " + macStr + " (+8)");
                        // Stops at the first matching interface, so MAC prefixes add 8 at most.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "MAC 地址检测异常", e);
        }

        // The threshold is the literal 15, the same value as EMULATOR_SCORE.
        boolean isEmulator = score >= 15;
        LogUtils.d(TAG, "score=" + score + (isEmulator ? " emulator" : " real"));
        return isEmulator;
    }

    /**
     * 忽略大小写的字符串包含检查
     */
    public static boolean containsIgnoreCase(String source, String target) {
        // Null or empty on either side returns false, so a missing Build field or an unreadable
        // file never counts as a match.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
            return false;
        }
        // Lowercases both sides with the default locale before testing for the substring.
        return source.toLowerCase().contains(target.toLowerCase());
    }

    /**
     * 通过反射获取系统属性
     */
    public static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is hidden from the public SDK, so it is reached by
            // reflection, and get(key, "") returns "" for unset keys.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // get is static, so invoke ignores the receiver it is passed.
            return (String) get.invoke(systemProperties, key, "");
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method or denied access, returns
            // "", which cannot be told apart from an unset property.
            return "";
        }
    }
}
