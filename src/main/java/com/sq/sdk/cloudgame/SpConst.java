/*
 * Keeps per-cloud-phone values in one private preferences file. Each key is a setting name joined
 * to the userPhoneId by an underscore, so "resolution" for phone "p1" is stored as
 * "resolution_p1". Getters and putters pair up by that name. Writes go through apply. Two methods
 * read or change several values at once: one builds a JSON snapshot of the menu states, the other
 * appends a JSON record to a per-phone array stored as a string.
 */
package com.sq.sdk.cloudgame;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's saved settings, one set per cloud phone (userPhoneId). Integer states read -1 when
 * nothing is saved.
 */
public class SpConst {
    /**
     * Name of the preferences file; changing it leaves every value saved under the old name
     * unread.
     */
    public static final String SP_NAME = "sqcloud_sdk";
    /** This install's user id, made once at init. */
    public static String userId;
    public static String liveRoomId;

    /**
     * Private mode keeps the file readable only by this app; every getter and putter here opens it
     * through this method.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * String concatenation turns a null userPhoneId into "_null", so every caller without a phone
     * id shares one slot per setting.
     */
    private static int getInt(Context context, String key, String userPhoneId) {
        return getPrefs(context).getInt(key + "_" + userPhoneId, -1);
    }

    /**
     * apply updates the in-memory values at once and writes to disk later, so a get right after a
     * put already sees the new value.
     */
    private static void putInt(Context context, String key, String userPhoneId, int value) {
        getPrefs(context).edit().putInt(key + "_" + userPhoneId, value).apply();
    }

    public static int getResolutionState(Context context, String userPhoneId) {
        return getInt(context, "resolution", userPhoneId);
    }

    public static void putResolutionState(Context context, String userPhoneId, int state) {
        putInt(context, "resolution", userPhoneId, state);
    }

    /**
     * Unlike the integer states, mute falls back to false, so a phone with nothing saved reads as
     * unmuted.
     */
    public static boolean getCloudPhoneMuteState(Context context, String userPhoneId) {
        return getPrefs(context).getBoolean("mute_" + userPhoneId, false);
    }

    public static void putCloudPhoneMuteState(Context context, String userPhoneId, boolean mute) {
        getPrefs(context).edit().putBoolean("mute_" + userPhoneId, mute).apply();
    }

    public static int getCloudPhoneProfileSelState(Context context, String userPhoneId) {
        return getInt(context, "profile", userPhoneId);
    }

    public static void putCloudPhoneProfileSelState(Context context, String userPhoneId, int state) {
        putInt(context, "profile", userPhoneId, state);
    }

    public static int getPhoneRootStatus(Context context, String userPhoneId) {
        return getInt(context, "root", userPhoneId);
    }

    public static void putPhoneRootStatus(Context context, String userPhoneId, int status) {
        putInt(context, "root", userPhoneId, status);
    }

    /**
     * Returns null when nothing is saved; putting that null into a JSONObject removes the key, so
     * the menu JSON then has no "classify".
     */
    public static String getCloudPhoneClassify(Context context, String userPhoneId) {
        return getPrefs(context).getString("classify_" + userPhoneId, null);
    }

    public static void putCloudPhoneClassify(Context context, String userPhoneId, String classify) {
        getPrefs(context).edit().putString("classify_" + userPhoneId, classify).apply();
    }

    public static int getUserNavigatorBarState(Context context, String userPhoneId) {
        return getInt(context, "navbar", userPhoneId);
    }

    /**
     * Uses the same "navbar" name as getUserNavigatorBarState, so the two pair up even though
     * their method names differ.
     */
    public static void putUserNavBarState(Context context, String userPhoneId, int state) {
        putInt(context, "navbar", userPhoneId, state);
    }

    /**
     * The saved menu states of a cloud phone as JSON, for the host's own float menu.
     */
    public static String createFloatMenuDefaultValue(Context context, String userPhoneId) {
        // For a phone "p1" with nothing saved, the result has userPhoneId "p1", mute false, and -1
        // for profile, resolution, navBar and root, with no classify key.
        JSONObject object = new JSONObject();
        try {
            object.put("userPhoneId", userPhoneId);
            object.put("mute", getCloudPhoneMuteState(context, userPhoneId));
            object.put("profile", getCloudPhoneProfileSelState(context, userPhoneId));
            object.put("resolution", getResolutionState(context, userPhoneId));
            object.put("navBar", getUserNavigatorBarState(context, userPhoneId));
            object.put("root", getPhoneRootStatus(context, userPhoneId));
            object.put("classify", getCloudPhoneClassify(context, userPhoneId));
        } catch (Exception e) {
            // put declares JSONException, hence the catch; on failure the fields added so far are
            // still returned.
            Log.e("SpConst", "createFloatMenuDefaultValue " + e.getMessage());
        }
        return object.toString();
    }

    /**
     * Appends one fetch-file request of the cloud phone to its record list, read back by
     * PubHelper.getFetchRecords.
     */
    public static void addFetchCloudPhoneFileRecordList(Context context, String userPhoneId, String record) {
        SharedPreferences sp = getPrefs(context);
        try {
            // A missing list starts from "[]". A stored value that does not parse as an array
            // throws, and the new record is dropped while the stored list stays as it was.
            JSONArray list = new JSONArray(sp.getString("fetch_file_records_" + userPhoneId, "[]"));
            // The record must be JSON object text; anything else throws before the write, leaving
            // the list unchanged.
            list.put(new JSONObject(record));
            // The whole array is rewritten as one string on each call, so records keep the order
            // they were added in.
            sp.edit().putString("fetch_file_records_" + userPhoneId, list.toString()).apply();
        } catch (Exception e) {
            Log.e("SpConst", "addFetchCloudPhoneFileRecordList " + e.getMessage());
        }
    }
}
