package com.cylara.https;

import android.text.TextUtils;

import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkT;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpClientImpl extends StreamSdkW {

    private static final String TAG = "OkHttpClientImpl";

    public OkHttpClientImpl(boolean flag, String url) {
        super(flag, url);
    }

    @Override
    public StreamSdkW StreamSdkE(int tag) {
        Response response = null;
        try {
            RequestBody body;
            if (TextUtils.isEmpty(StreamSdkY)) {
                body = RequestBody.create(null, "");
            } else {
                String contentType = "application/json";
                if (StreamSdkT_2 != null
                        && StreamSdkT_2.containsKey("Content-Type")) {
                    String value = StreamSdkT_2.get("Content-Type");
                    contentType = value.split(";")[0];
                }
                body = RequestBody.create(MediaType.parse(contentType),
                        StreamSdkY.getBytes());
            }
            Request.Builder builder = new Request.Builder().url(StreamSdkR).method("POST", body);
            builder.addHeader("Content-Length", String.valueOf(body.contentLength()));

            Request request = buildRequest(builder);
            if (StreamSdkQ_3) {
                Log.info(TAG, this + (!TextUtils.isEmpty(StreamSdkY) ? StreamSdkY : ""));
            }
            
            response = StreamSdkW(tag).newCall(request).execute();
            readResponse(response);
        } catch (Exception e) {
            Log.error(TAG, StreamSdkW_3 + e);
            e.printStackTrace();
        } finally {
            StreamSdkT.StreamSdkQ(response);
        }
        return this;
    }

    @Override
    public StreamSdkW StreamSdkQ(int tag) {
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder().url(StreamSdkR).method("GET", null);

            Request request = buildRequest(builder);
            if (StreamSdkQ_3) {
                Log.info(TAG, toString());
            }
            
            response = StreamSdkW(tag).newCall(request).execute();
            readResponse(response);
        } catch (Exception e) {
            Log.error(TAG, StreamSdkW_3 + e);
            e.printStackTrace();
        } finally {
            StreamSdkT.StreamSdkQ(response);
        }
        return this;
    }

    private Request buildRequest(Request.Builder builder) {
        if (StreamSdkT_2 != null) {
            for (Map.Entry<String, String> entry : StreamSdkT_2.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.header(key, value);
            }
        }

        Request request = builder.build();
        StreamSdkW_3 = "[" + request.hashCode() + "]";
        StreamSdkE = StreamSdkW_3 + "[" + request.method() + "," + request.url() + "]";
        logHeaders(StreamSdkW_3, request);
        return request;
    }

    private void readResponse(Response response) throws IOException {
        StreamSdkU = response.code();
        Headers headers = response.headers();
        headers.toMultimap();
        ResponseBody body = response.body();
        StreamSdkI = body != null ? body.string() : "";
        if (StreamSdkQ_3) {
            Log.info(TAG, StreamSdkW_3 + "[" + StreamSdkU + "]" + StreamSdkI);
        }
    }

    private static void logHeaders(String requestUid, Request request) {
        if (StreamSdkD) {
            Headers headers = request.headers();
            for (String name : headers.names()) {
                List<String> values = headers.values(name);
                String value = values == null || values.isEmpty() ? "" : values.get(0);
                Log.info(TAG, requestUid + name + "=" + value);
            }
        }
    }
}
