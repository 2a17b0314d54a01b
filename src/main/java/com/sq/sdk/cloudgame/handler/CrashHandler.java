package com.sq.sdk.cloudgame.handler;

import android.content.Context;
import android.os.Bundle;

import com.sq.sdk.cloudgame.Log;
import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;

import java.io.File;

/**
 * Sends the zipped crash reports to the log server with the caller's credentials; each zip is
 * deleted once it has been uploaded.
 */
public class CrashHandler {

    public static void uploadCrashLog(Context context, Bundle initBundle) {
        String[] zipFiles = HotFixHandler.getCrashZipFiles(context);
        // Nothing is sent when there are no crash zips.
        if (zipFiles == null) {
            return;
        }
        for (String zipFile : zipFiles) {
            // Each zip gets its own copy, so it carries its own logFilePath and initBundle stays
            // unchanged.
            Bundle bundle = new Bundle(initBundle);
            bundle.putString("logFilePath", zipFile);
            CloudAppClient.uploadClientLogs(bundle, new IRequestListener() {
                @Override
                public void onSuccess(String msg) {
                    // A zip is deleted only after its upload succeeds. A zip that failed stays for
                    // the next call.
                    new File(zipFile).delete();
                }

                @Override
                public void onError(String error) {
                    Log.w("CrashHandler", "uploadCrashLog " + zipFile + " " + error);
                }
            });
        }
    }
}
