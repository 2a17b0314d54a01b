/*
 * Uploads files to an instance as a single multipart/form-data POST. getUrl picks the
 * CAIUploadMedia or CAIUpload action and adds the instance id and token as query parameters.
 * getBody writes, for each item in order, a text part with its path and a binary part with its
 * bytes, then the closing boundary. The reply body is decoded with the charset from its headers
 * and passed to callback.onSuccess as a string, while errors go through
 * BaseRequest.handleErrorResponse.
 */
package com.tencent.tcr.sdk.plugin.network;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AndroidInstance;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UploadRequest extends Request {
    public final InstanceAccessInfo accessInfo;
    public final AndroidInstance.UploadFileItem[] uploadItems;
    public final String instanceId;
    public final AsyncCallback callback;
    public final boolean useUploadMedia;

    /**
     * Set once when the class loads and shared by every upload. getHeaders and getBody both read
     * it, so the Content-Type header names the same boundary the body uses.
     */
    public static final String boundary = "Boundary-" + System.currentTimeMillis();

    public UploadRequest(String instanceId, AndroidInstance.UploadFileItem[] uploadItems,
            InstanceAccessInfo accessInfo, AsyncCallback callback, boolean useUploadMedia) {
        // Method 1 is POST; getUrl supplies the URL.
        super(1, null,
                (Response.ErrorListener) error -> {
                    BaseRequest.handleErrorResponse(error, callback, "UploadRequest");
                    // 处理错误
                });
        this.instanceId = instanceId;
        this.uploadItems = uploadItems;
        this.callback = callback;
        this.accessInfo = accessInfo;
        this.useUploadMedia = useUploadMedia;
    }


    @Override
    public final String getUrl() {
        // 构建URL：baseUrl + action + 查询参数
        final String targetAction = useUploadMedia ? "CAIUploadMedia" : "CAIUpload";
        String baseUrl = accessInfo.OperatorAddress + "/" + targetAction;
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter("instance_id", instanceId);
        urlBuilder.appendQueryParameter("token", accessInfo.Token);

        String url = urlBuilder.build().toString();
        // 日志中不输出 token
        LogUtils.i("UploadRequest", " url: " + baseUrl);
        return url;
    }

    @Override
    public final void deliverResponse(Object r) {
        final String response = (String) r;
        callback.onSuccess(response);
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        return headers;
    }

    /**
     * Writes the part named file_i_path, which holds the remote path. writeBytes keeps only the
     * low byte of each char, so it carries only ASCII text; the path is written as UTF-8 bytes
     * instead.
     */
    public static void writeFilePathPart(DataOutputStream dos, String filePath, int i)
            throws IOException {
        // 文件路径
        dos.writeBytes("--" + boundary + "\r\n");
        dos.writeBytes(
                "Content-Disposition: form-data; name=\"file_" + i + "_path\"\r\n");
        dos.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n");
        dos.writeBytes("\r\n");
        dos.write((filePath + "\r\n").getBytes(StandardCharsets.UTF_8));
        dos.flush();
    }

    /**
     * Writes the part named file_index with the given filename, followed by the raw bytes. The
     * disposition line is written as UTF-8 bytes so non-ASCII file names survive.
     */
    public static void writeFilePart(DataOutputStream dos,
            String name, byte[] content, int index) throws IOException {
        // 文件名
        dos.writeBytes("--" + boundary + "\r\n");
        dos.write(("Content-Disposition: form-data; name=\"file_" + index + "\"; " +
                "filename=\"" + name + "\"\r\n").getBytes(StandardCharsets.UTF_8));
        dos.writeBytes("Content-Type: application/octet-stream\r\n");
        dos.writeBytes("\r\n");

        // 文件内容
        dos.write(content);
        dos.writeBytes("\r\n");
        dos.flush();
    }

    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // 写入每个文件的路径和内容
            int i = 0;
            // Both parts of one item share its index: item 0 yields file_0_path and file_0, and
            // item 1 yields file_1_path and file_1.
            for (AndroidInstance.UploadFileItem item : uploadItems) {
                writeFilePathPart(dos, item.filePath, i);
                writeFilePart(dos, item.fileName, item.fileBytes, i);
                i++;
            }

            // 结束标记
            dos.writeBytes("--" + boundary + "--\r\n");
            dos.flush();

            return bos.toByteArray();
        } catch (IOException e) {
            LogUtils.e("UploadRequest", "构建请求体失败: " + e.getMessage());
            return null;
        }
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        try {
            String responseString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(responseString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError("解析响应失败: " + e.getMessage()));
        }
    }
}
