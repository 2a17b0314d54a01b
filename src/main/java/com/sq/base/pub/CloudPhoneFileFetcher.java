package com.sq.base.pub;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Fetches a file the cloud phone offers ("fetchCloudPhoneFile": its url and file name) with the
 * system download manager, when the host does not handle the request itself.
 */
public class CloudPhoneFileFetcher {
    /**
     * Returns -1 when no download was started, otherwise the download manager's id.
     */
    public static long fetch(Context context, JSONObject data) {
        if (context == null || data == null) {
            return -1;
        }
        String url = data.optString("url");
        if (TextUtils.isEmpty(url)) {
            CommonUtils.logError("fetchCloudPhoneFile without url " + data);
            return -1;
        }
        // Without "fileName" the url's last path segment names the file; it also serves as the
        // title.
        String fileName = data.optString("fileName", Uri.parse(url).getLastPathSegment());
        return PubHelper.startDownload(context, url, fileName, fileName, url);
    }
}
