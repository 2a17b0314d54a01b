/*
 * Gathers device, network, camera and decoder details and passes them to the session
 * configuration, the native config or the client. collectDeviceInfo builds the JSON that
 * reportDeviceInfo stores, together with the type that getNetworkType derives. saveCameraInfo
 * writes camera details to a file and then sends it. updateConfig and pushCapabilitiesAsync run
 * their work on the TaskExecutor rather than on the caller's thread.
 */
package com.cylara.acsdk.helper;

import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cylara.acsdk.SystemServices;
import com.cylara.acsdk.adapter.AcsClient;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.SessionConfig;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.media.CameraHelper;
import com.cylara.acsdk.media.CodecInfo;
import com.cylara.acsdk.sensor.LocationHelper;
import com.cylara.utils.Log;
import com.cylara.utils.SystemInfo;
import com.cylara.utils.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerHelper
{
    private static void pushDecoderCapabilities()
    {
        Object decoderInfo = CodecInfo.getDecoderCapabilities();
        // Stores the capabilities object's string form under the key "decoderCapabilities".
        AcsConfig.nativePutInfo("decoderCapabilities", decoderInfo.toString());
    }

    public static JSONObject collectDeviceInfo()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            try
            {
                TelephonyManager manager = SystemServices.getTelephonyManager();
                // Any failure here, including a null manager, is caught so the carrier falls back
                // to "unknown" instead of aborting the whole object.
                jsonObject.put("carriers", manager.getSimOperatorName());
            }
            catch (Exception e)
            {
                jsonObject.put("carriers", "unknown");
            }
            try
            {
                Location location = LocationHelper.getLastLocation();
                // Longitude comes before latitude; a null last location throws here and falls
                // through to the zero fallback.
                jsonObject.put("gps", location.getLongitude() + "," + location.getLatitude());
            }
            catch (Exception e)
            {
                jsonObject.put("gps", "0.000,0.000");
            }

            jsonObject.put("cpu.abi", Build.CPU_ABI);
            jsonObject.put("API", Build.VERSION.SDK_INT);
            return jsonObject;
        }
        catch (JSONException e)
        {
            // Only JSONException from the puts reaches here, and it is rethrown unwrapped.
            throw sneakyThrow(e);
        }
    }

    public static void updateConfig()
    {
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The array order is fixed: index 0 holds SystemInfo.get() and index 1 the result
                // of HttpHelper.request(3000), both computed on the executor thread.
                AcsConfigEx.updateConfig(new String[]{SystemInfo.get(), com.cylara.https.HttpHelper.request(3000)});
            }
        });
    }

    public static void pushCapabilitiesAsync()
    {
        TaskExecutor.getInstance().execute(PlayerHelper::pushDecoderCapabilities);
    }

    public static void saveCameraInfo()
    {
        try
        {
            // The file is written and closed before sendFile, so the client is handed a complete
            // file; a null camera info writes and sends nothing.
            OutputStream output = null;
            JSONObject jsonObject = CameraHelper.getCameraInfo();
            if (jsonObject != null)
            {
                File file = new File(AcsConfig.getDataDir(), "camera.json");
                output = new FileOutputStream(file);
                output.write(jsonObject.toString().getBytes());
                output.close();
                AcsClient.getInstance().sendFile(2, file.getAbsolutePath(), "camera.json", 100);
            }
        }
        catch (Exception e)
        {
            Log.error("PlayerHelper", e.toString());
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private static int getNetworkType()
    {
        ConnectivityManager connectivityManager = SystemServices.getConnectivityManager();
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable())
        {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null)
            {
                State state = wifiInfo.getState();
                if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) return 1;
            }
            return 0;
        }
        return -1;
    }

    public static void reportDeviceInfo()
    {
        try
        {
            SessionConfig.setDeviceInfo(collectDeviceInfo());
            int networkType = getNetworkType();
            // A -1 result skips the update, so the session keeps whatever network type it already
            // had.
            if (networkType >= 0)
            {
                SessionConfig.setNetworkType(networkType);
            }
        }
        catch (Exception e)
        {
            Log.error("PlayerHelper", e.toString());
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The erased cast rethrows the original exception unchanged; the method never returns
        // normally.
        throw (T) thrown;
    }
}
