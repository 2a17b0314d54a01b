/*
 * Routes incoming JSON messages to callbacks by their "action" string, and builds outgoing JSON
 * messages that it hands to the AcsClient singleton. The constructor fills the map with built-in
 * callbacks: they forward to SensorHelper, log the message, set input control from member
 * permissions, apply a frame aspect and reload the profile JSON. registerHandler can add, replace
 * or remove entries afterwards. Incoming text reaches the map through handleMessage, or through
 * handleFileMessage for a "filename;json" pair, and both log and swallow any exception a callback
 * throws. The static senders wrap their arguments in a JSONObject with a fixed action and print,
 * rather than propagate, any failure.
 */
package com.cylara.acsdk.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cylara.acsdk.adapter.AcsClient;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.SessionConfig;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.media.Callback;
import com.cylara.acsdk.sensor.SensorHelper;
import com.cylara.utils.EncodingUtils;
import com.cylara.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExtendHandler
{
    /**
     * Keyed by action string, so each action has at most one callback and a later put replaces the
     * earlier one.
     */
    private final Map<String, Callback<JSONObject>> handlers = new HashMap<>();
    /**
     * Kept only to be handed to SensorHelper when a location event arrives, through getHandler.
     */
    private final Handler handler;

    public ExtendHandler(Context context, Handler handler)
    {
        this.handler = handler;
        // Filling the map here means the built-ins are present before any message can arrive, and
        // a later registerHandler call can still override them.
        registerHandlers();
    }

    /**
     * Produces {"action":"_extraMessage","data":params}, with params nested as a single value
     * rather than merged into the outer object.
     */
    public static void sendExtraMessage(JSONObject params)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "_extraMessage");
            jsonObject.put("data", params);
            AcsClient.getInstance().sendMessage(jsonObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor used by the anonymous location callback to reach this instance's Handler.
     */
    public static Handler getHandler(ExtendHandler w)
    {
        return w.handler;
    }

    public static void startGame(String packageName)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "_cp_startGame");
            // A null or empty package name leaves the "pkg" key out entirely rather than sending
            // an empty value.
            if (!TextUtils.isEmpty(packageName))
            {
                jsonObject.put("pkg", packageName);
            }
            AcsClient.getInstance().sendMessage(jsonObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void handleFileMessage(String message)
    {
        try {
            // For "log.txt;{\"action\":\"appMessage\"}" the pair is "log.txt" and the JSON text,
            // and the callback receives {"action":"appMessage","filename":"log.txt"}.
            String[] pair = message.split(";");
            // A JSON part that itself contains ';' splits into more than two pieces, so the whole
            // message is dropped without logging.
            if (pair == null || pair.length != 2) return;
            JSONObject jsonObject = new JSONObject(pair[1]);
            // Added before dispatch so the callback sees the file name; it overwrites any
            // "filename" key already in the JSON.
            jsonObject.put("filename", pair[0]);
            // A missing "action" throws and is logged below, while an action with no registered
            // callback is ignored.
            String action = jsonObject.getString("action");
            Callback<JSONObject> handler = handlers.get(action);
            if (handler != null) handler.invoke(jsonObject);
        }
        catch (Exception e)
        {
            Log.error("ExtendHandler", e.toString());
            e.printStackTrace();
        }
    }

    public void handleMessage(String message)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(message);
            String action = jsonObject.getString("action");
            Callback<JSONObject> handler = handlers.get(action);
            if (handler != null) handler.invoke(jsonObject);
        }
        catch (Exception e)
        {
            Log.error("ExtendHandler", e.toString());
            e.printStackTrace();
        }
    }

    public static void sendCloudAppMessage(String message)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "_sdk2cloudapp");
            jsonObject.put("message", message);
            AcsClient.getInstance().sendMessage(jsonObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passing null unregisters the action; a non-null callback replaces any existing one,
     * including the built-ins.
     */
    public void registerHandler(String action, Callback<JSONObject> handler)
    {
        if (handler == null)
        {
            handlers.remove(action);
        }
        else
        {
            handlers.put(action, handler);
        }
    }

    private void registerHandlers()
    {
        handlers.put("android.intent.action.DYNAMIC_SENSOR_REGISTER", new Callback<JSONObject>()
        {

            @Override
            public void invoke(JSONObject params)
            {
                SensorHelper.registerSensor(params);
            }
        });

        handlers.put("android.intent.action.DYNAMIC_SENSOR_UNREGISTER", new Callback<JSONObject>()
        {

            @Override
            public void invoke(JSONObject params)
            {
                SensorHelper.unregisterSensor(params);
            }
        });

        handlers.put("android.intent.action.LOCATION_EVENT", new Callback<JSONObject>()
        {

            @Override
            public void invoke(JSONObject params)
            {
                SensorHelper.handleLocationEvent(getHandler(ExtendHandler.this), params);
            }
        });

        handlers.put("appMessage", new Callback<JSONObject>()
        {

            @Override
            public void invoke(JSONObject params)
            {
                Log.info("ExtendHandler", params.toString());
            }
        });

        handlers.put("platformMessage", new Callback<JSONObject>()
        {

            @Override
            public void invoke(JSONObject params)
            {
                Log.info("ExtendHandler", params.toString());
            }
        });

        handlers.put("roomUpdateInfo", new Callback<JSONObject>()
        {
            @Override
            public void invoke(JSONObject params)
            {
                try
                {
                    Slot slot = AcsClient.getInstance().getSlot();
                    // A missing "members" array throws, and that failure surfaces in whichever
                    // handle method dispatched the message.
                    JSONArray jsonArray = params.getJSONArray("members");
                    for (int i = 0, len = jsonArray.length(); i < len; i++)
                    {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // Prefers "userId", falls back to "uid", and yields an empty string when
                        // neither key is present, which never matches.
                        String uid = item.optString("userId", item.optString("uid"));
                        if (!TextUtils.isEmpty(uid) && uid.equals(slot.userId))
                        {
                            JSONObject json = item.optJSONObject("permissions");
                            if (json != null)
                            {
                                // 1 enables control and 0 disables it, while a missing key
                                // (defaulting to -1) or any other value leaves the current setting
                                // unchanged.
                                int control = json.optInt("control", -1);
                                if (control == 1)
                                {
                                    AcsInputEx.setControlEnabled(true);
                                }
                                else if (control == 0)
                                {
                                    AcsInputEx.setControlEnabled(false);
                                }
                            }
                            // Stops at the first member matching the slot's user, even when that
                            // member has no permissions object.
                            break;
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Rethrows the original JSONException unwrapped, so the dispatching method's
                    // catch logs it as it is.
                    throw sneakyThrow(e);
                }
            }
        });

        // The casts let the private static methods serve as Callback<JSONObject> entries in the
        // map.
        handlers.put("setFrameAspect", (Callback<JSONObject>) ExtendHandler::applyFrameAspect);
        handlers.put("changeProfileJson", (Callback<JSONObject>) ExtendHandler::reloadProfileJson);
    }

    private static void reloadProfileJson(JSONObject params)
    {
        String profileJson = params.optString("profileJson");
        // An empty or missing profileJson sends null to the native reload; otherwise the decoded
        // bytes become a String using the platform default charset.
        AcsConfigEx.nativeReloadProfileJson(TextUtils.isEmpty(profileJson) ? null : new String(EncodingUtils.decode(profileJson)));
        // Runs only after the native reload has returned, so the reconfiguration sees the new
        // profile.
        AcsClient.getInstance().reconfigure(2);
    }

    /**
     * Sends {"action":"reboot"} and silently discards any failure, without even printing it.
     */
    public static void reboot()
    {
        try
        {
            AcsClient.getInstance().sendMessage(new JSONObject("{\"action\":\"reboot\"}"));
        } catch (Exception ignored) {}
    }

    private static void applyFrameAspect(JSONObject params)
    {
        try
        {
            // A false "result" does nothing; a missing "result" or "value" key throws instead.
            if (params.getBoolean("result"))
            {
                int aspect = MediaInfo.parseFrameAspect(params.getString("value"));
                // Rejects non-positive parsed values before they reach SessionConfig; the
                // RuntimeException ends up logged by the dispatching method, and no
                // reconfiguration happens.
                if (aspect <= 0)
                {
                    throw new RuntimeException("Illegal @frameAspect:" + aspect);
                }
                SessionConfig.setFrameAspect(aspect);
                AcsClient.getInstance().reconfigure(2);
            }
        }
        catch (JSONException e)
        {
            throw sneakyThrow(e);
        }
    }

    public static void setRegions(int[] regions)
    {
        AcsClient.getInstance().setRegions(regions);
    }

    public static void setFrameAspect(int aspect, String orientation)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "setFrameAspect");
            // Values below 15 are sent in the form MediaInfo.formatFrameAspect gives; from 15 up
            // the number is sent as its decimal text, for example 20 becomes "20".
            if (aspect < 0x0F /* 15 */)
            {
                jsonObject.put("value", MediaInfo.formatFrameAspect(aspect));
            }
            else
            {
                jsonObject.put("value", String.valueOf(aspect));
            }
            if (!TextUtils.isEmpty(orientation))
            {
                jsonObject.put("orientation", orientation);
            }
            AcsClient.getInstance().sendMessage(jsonObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setFrameSize(int width, int height)
    {
        AcsClient.getInstance().setFrameSize(width, height);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased at run time, so the original throwable propagates unchanged
        // and the method never returns; the return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
