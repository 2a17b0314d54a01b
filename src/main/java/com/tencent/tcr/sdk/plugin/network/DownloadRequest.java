/*
 * Fetches one file from an instance with a GET to the operator's /CAIDownload and writes the reply
 * bytes to localFile. parseNetworkResponse does the writing, and deliverResponse then hands the
 * file's absolute path to callback.onSuccess. A write failure and any network error both go
 * through BaseRequest.handleErrorResponse.
 */
package com.tencent.tcr.sdk.plugin.network;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DownloadRequest extends Request {
    public final File localFile;
    public final AsyncCallback callback;
    public final InstanceAccessInfo accessInfo;
    public final String targetInstanceId;
    public final String remotePath;

    public DownloadRequest(JsonObject params, File localFile,
            InstanceAccessInfo accessInfo, AsyncCallback callback) {
        // Method 0 is GET. The URL is passed as null because getUrl builds it from accessInfo when
        // it is needed.
        super(0, null,
                (Response.ErrorListener) error -> {
                    BaseRequest.handleErrorResponse(error, callback, "DownloadRequest");
                });
        // params must hold the string members instance_id and path.
        this.targetInstanceId = params.get("instance_id").getAsString();
        this.remotePath = params.get("path").getAsString();
        this.localFile = localFile;
        this.callback = callback;
        this.accessInfo = accessInfo;
    }

    @Override
    public final void deliverResponse(Object r) {
        // The parsed result is always null, so only the file path is reported.
        callback.onSuccess(localFile.getAbsolutePath());
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Accept", "application/octet-stream");
        return headers;
    }

    @Override
    public final String getUrl() {
        String baseUrl = accessInfo.OperatorAddress + "/CAIDownload";
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter("instance_id", this.targetInstanceId);
        urlBuilder.appendQueryParameter("path", this.remotePath);
        // Uri.Builder encodes each query value.
        urlBuilder.appendQueryParameter("token", accessInfo.Token);

        return urlBuilder.build().toString();
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        try {
            // FileOutputStream replaces any existing content of localFile.
            FileOutputStream stream = new FileOutputStream(localFile);
            stream.write(response.data);
            stream.close();
            LogUtils.d("DownloadRequest", "get response for DownloadRequest");
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new VolleyError("File write error: " + e.getMessage()));
        }
    }
}
