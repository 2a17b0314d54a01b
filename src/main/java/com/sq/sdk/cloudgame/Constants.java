/*
 * Holds SDK-wide switches read from one JSON object that getConfig parses from an embedded literal
 * on first use and keeps in a public static field. Each accessor reads one key with optInt or
 * optBoolean, so a missing key yields 0 or false. isBoxRTSA, isBoxStream and getSdkChannel return
 * fixed values.
 */
package com.sq.sdk.cloudgame;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 常量类
 * 
 */
public final class Constants
{
    public static final int codes[] = new int[] { 5021106, 5021109, 5021102 };

    public static JSONObject cachedConfig;

    public static JSONObject getConfig()
    {
        // Parsing happens only once; after that the cached object is returned as is, including any
        // object a caller has assigned to cachedConfig.
        if (cachedConfig == null)
        {
            String configStr = "{ "
                    + "\"enableLocalIME\": false, "
                    + "\"enableShareTphd\": false, "
                    + "\"defaultLoadingViewType\": 0, "
                    + "\"enableSpeedshieldCollect\": false "
                    + "}";
            if (!TextUtils.isEmpty(configStr))
            {
                try
                {
                    cachedConfig = new JSONObject(configStr);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Reached with null only when parsing threw; the empty fallback makes every accessor
        // return its default instead of failing.
        if (cachedConfig == null)
        {
            cachedConfig = new JSONObject();
        }

        return cachedConfig;
    }

    public static int getDefaultLoadingViewType()
    {
        return getConfig().optInt("defaultLoadingViewType");
    }

    public static boolean isEnableLocalIMEByDefault()
    {
        return getConfig().optBoolean("enableLocalIME");
    }

    public static boolean isEnableShareTphd()
    {
        return getConfig().optBoolean("enableShareTphd");
    }

    public static boolean isEnableSpeedshieldCollect()
    {
        return getConfig().optBoolean("enableSpeedshieldCollect");
    }

    public static boolean isUseCloudSpeakerModeByDefault()
    {
        // The embedded literal has no useCloudSpeakerMode key, so this is false unless
        // cachedConfig is replaced.
        return getConfig().optBoolean("useCloudSpeakerMode");
    }

    public static boolean isBoxRTSA()
    {
        return false;
    }

    public static boolean isBoxStream()
    {
        return true;
    }

    public static String getSdkChannel()
    {
        return "shenghecpcapp";
    }
}
