package com.sq.base.pub;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.sq.sdk.cloudgame.Constants;
import com.sq.sdk.cloudgame.SpConst;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups for CloudSdk: the saved fetch-file requests of a cloud phone, the configured all-in-one
 * business ids, and system downloads.
 */
public class PubHelper {

    /** The fetch-file requests SpConst.addFetchCloudPhoneFileRecordList saved for the phone. */
    public static List<JSONObject> getFetchRecords(Context context, String userPhoneId) {
        List<JSONObject> records = new ArrayList<>();
        if (context == null) {
            return records;
        }
        try {
            // Saved as one JSON array string per phone; a null id reads the key
            // "fetch_file_records_null".
            JSONArray list = new JSONArray(SpConst.getPrefs(context).getString("fetch_file_records_" + userPhoneId, "[]"));
            for (int i = 0; i < list.length(); i++) {
                records.add(list.getJSONObject(i));
            }
        } catch (Exception e) {
            CommonUtils.logError("getFetchRecords " + e.getMessage());
        }
        return records;
    }

    /**
     * The {projectId, memberId} pairs of the config's allInOneBusinessInfo for "game" or
     * "phone", one per environment (local, pro, pro_cluster).
     */
    public static String[][] getAllInOneBusinessInfo(String type) {
        // Always three slots, in the order local, pro, pro_cluster; a missing entry leaves its
        // slot null.
        String[][] result = new String[3][];
        JSONObject all = Constants.getConfig().optJSONObject("allInOneBusinessInfo");
        JSONArray envs = all == null ? null : all.optJSONArray(type);
        for (int i = 0; i < result.length; i++) {
            JSONArray pair = envs == null ? null : envs.optJSONArray(i);
            // A missing member of a pair becomes "".
            result[i] = pair == null ? null : new String[]{pair.optString(0), pair.optString(1)};
        }
        return result;
    }

    /** Hands the file to the system download manager; returns its download id. */
    public static long startDownload(Context context, String url, String fileName, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the download itself runs in the system download manager.
        return manager.enqueue(request);
    }
}
