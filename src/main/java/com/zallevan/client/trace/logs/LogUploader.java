/*
 * Uploads a log file to object storage in three asynchronous steps: ask the server for a signed
 * upload URL, PUT the file to that URL, then report where the file went. uploadLogFile drives the
 * chain, requestUploadUrl and reportUploadLogRecord hand their HTTP calls to ThreadPool, and the
 * PUT runs in its own pool task with up to three attempts. The caller's listener gets onSuccess
 * with the signed-URL JSON after a PUT answered 200, or onError when the URL request or every
 * attempt fails. HTTP_CLIENT serves the PUT only.
 */
package com.zallevan.client.trace.logs;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.utils.JsonUtils;
import com.cylara.acsdk.helper.LogcatHelper;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.cylara.utils.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a log file in three chained steps: request a signed upload URL, PUT the file to it, then
 * report the upload record. Each step is handed to ThreadPool.getInstance().execute.
 */
public class LogUploader {
  static final String TAG = "LogsObsUpload";

  /**
   * Shared by every PUT: createClient gives 6 * 1000 = 6000 ms connect, read and write timeouts,
   * no redirects, no connection retries and no response cache.
   */
  public static final OkHttpClient HTTP_CLIENT = createClient(6 * 1000);

  /**
   * 上传数据文件
   */
  public static void uploadLog(Bundle params,
      IRequestListener callback) {
    // The zipped logcat output goes straight to uploadLogFile; params and callback pass through
    // unchanged.
    File file = LogcatHelper.zipLogs();
    uploadLogFile(file, params, callback);
  }

  /**
   * 上传本地文件到obs
   */
  public static boolean uploadFile(String url, Map<String, String> headers, File renameFile) {
    return uploadFileToObs(url, headers, renameFile);
  }

  private static boolean uploadFileToObs(String uploadUrl, Map<String, String> headers, File file) {

    // A missing URL or file returns false before any request is built, leaving the file on disk.
    if (TextUtils.isEmpty(uploadUrl) || file == null) {
      Log.info(TAG, " uploadObsTempUrl params is  null return ");
      return false;
    }

    try {
      // Stays the body's media type unless a header named Content-Type, matched ignoring case,
      // overrides it; every header is also set on the request as given.
      String contentType = "text/plain";
      Request.Builder requestBuilder = new Request.Builder();
      if (headers != null) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
          if ("Content-Type".equalsIgnoreCase(header.getKey())) {
            contentType = header.getValue();
          }
          requestBuilder.header(header.getKey(), header.getValue());
        }
      }
      Log.info(TAG, "contentType " + contentType);

      // MediaType就是标识Content-Type
      MediaType mediaType = MediaType.parse(contentType);
      RequestBody body = RequestBody.create(mediaType, file);
      // The file body is sent with PUT to the signed URL exactly as given.
      Request request = requestBuilder.url(uploadUrl).put(body).build();

      Call call = HTTP_CLIENT.newCall(request);
      // execute() blocks the calling thread until a response or a 6 s timeout; uploadLogFile calls
      // this from a ThreadPool task.
      Response response = call.execute();
      try {
        // 处理响应
        Log.info(TAG, "status:" + response.code());
        int responseCode = response.code();
        // Only status 200 counts as uploaded and deletes the local file; any other code, e.g. 201
        // or 403, falls through to false with the file kept.
        if (responseCode == 200) {
          //删除上传文件
          file.delete();
          return true;
        }
      } finally {
        // Closing in finally releases the connection on both the 200 and the non-200 path.
        response.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return false;
  }

  /**
   * With followRedirects(false) a 3xx from the signed URL comes back as is, and uploadFileToObs
   * treats it as a failed attempt.
   */
  private static OkHttpClient createClient(int httpTimeoutMs) {
    return new OkHttpClient.Builder()
        .connectTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS)
        .readTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS)
        .writeTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS)
        .followRedirects(false)
        .retryOnConnectionFailure(false)
        .cache(null)
        .build();
  }


  public static void uploadLogFile(final File file,
      final Bundle params,
      final IRequestListener callback) {
    try {
      //文件后缀
      String fileSuffixName = "zip";
      // The suffix is the text after the last dot, kept only when that dot is not the first
      // character: "logs.tar.gz" gives "gz", while ".hidden" or "logs" keep "zip". A null file
      // throws here; the outer catch only prints it and the callback is not called.
      String fileName = file.getName();
      int suffixIndex = fileName.lastIndexOf('.');
      if (suffixIndex > 0) {
        fileSuffixName = fileName.substring(suffixIndex + 1);
      }
      final Bundle uploadParams = new Bundle();
      // Keys added here and after the upload, filePath and logType, go into this copy only, not
      // the caller's Bundle.
      uploadParams.putAll(params);
      String pkgName = params.getString("pkgName");
      // The server key is "packName"; AppInfo.getContext()'s package name is used when params
      // has no pkgName.
      uploadParams.putString("packName", TextUtils.isEmpty(pkgName) ? AppInfo.getContext().getPackageName() : pkgName);
      uploadParams.putString("fileSuffixName", fileSuffixName);
      requestUploadUrl(uploadParams, new IRequestListener() {

        @Override
        public void onError(String errorMsg) {
          if (callback != null) {
            callback.onError(errorMsg);
          }
        }

        @Override
        public void onSuccess(final String result) {
          try {
            // An empty body ends the chain here without calling the caller's listener.
            if (TextUtils.isEmpty(result)) {
              return;
            }
            JSONObject jsonObject = new JSONObject(result);
            String objectKey = JsonUtils.optString(jsonObject,
                "objectKey");
            // Plain optString gives "" when signedUrl is absent, so each attempt then returns
            // false at uploadFileToObs's first check.
            final String signedUrl = jsonObject.optString("signedUrl");
            final String filePath = JsonUtils.optString(jsonObject,
                "filePath");
            JSONObject headersObject = jsonObject.optJSONObject("headers");
            // Only Host and Content-Type are copied from the server's headers object; any other
            // key in it is not sent with the PUT.
            Map<String, String> uploadHeaders = new HashMap<>();
            if (headersObject != null) {
              String host = headersObject.optString("Host");
              String contentType = headersObject.optString("Content-Type");

              if (!TextUtils.isEmpty(host)) {
                uploadHeaders.put("Host", headersObject.optString("Host"));
              }

              if (!TextUtils.isEmpty(contentType)) {
                uploadHeaders.put("Content-Type", headersObject.optString("Content-Type"));
              }
            }

            final Map<String, String> finalUploadHeaders = uploadHeaders;
            final String finalObjectKey = objectKey;
            ThreadPool.getInstance().execute(new Runnable() {
              @Override
              public void run() {
                int maxRetryCount = 3;//最多3次
                // Post-decrement from 3 runs the body for 3, 2 and 1, so at most three PUT
                // attempts, with a one-second pause after each failure, the last included.
                while (maxRetryCount-- > 0) {
                  boolean uploaded = uploadFile(signedUrl,
                      finalUploadHeaders, file);
                  Log.info(TAG, " uploadFileToObs result " + uploaded);
                  if (uploaded) {
                    // A non-empty objectKey wins over filePath; the chosen value is reported as
                    // filePath with logType fixed at 1.
                    final String finalFilePath =
                        TextUtils.isEmpty(finalObjectKey) ? filePath : finalObjectKey;
                    uploadParams.putString("filePath", finalFilePath);
                    uploadParams.putInt("logType", 1);
                    if (callback != null) {
                      // The caller hears of success before the record is reported, and receives
                      // the signed-URL JSON, not the report result; report outcomes are only
                      // logged.
                      callback.onSuccess(result);
                    }
                    //上报日志上传记录
                    reportUploadLogRecord(uploadParams, new IRequestListener() {
                      @Override
                      public void onError(String errorMsg) {
                        Log.info(TAG, "reportUploadLogRecord onError " + errorMsg);
                      }

                      @Override
                      public void onSuccess(String result) {
                        Log.info(TAG, "reportUploadLogRecord onSuccess " + result);
                      }
                    });
                    return;
                  }
                  try {
                    Thread.sleep(1000);
                  } catch (InterruptedException ex) {
                    ex.printStackTrace();
                  }
                }
                // After three failures the local zip is deleted and onError receives the
                // signed-URL JSON rather than a message.
                file.delete();
                if (callback != null) {
                  callback.onError(result);
                }
              }
            });
          } catch (Throwable tx) {
            tx.printStackTrace();
          }
        }
      });
    } catch (Throwable tx) {
      tx.printStackTrace();
    }
  }

  /**
   * 请求上传文件的地址
   */
  private static void requestUploadUrl(final Bundle params,
      final IRequestListener callback) {
    Log.info(TAG, "getLogUploadObsUrl go ");
    ThreadPool.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpApiDispatch.reqLogUploadObsUrl(params, new IRequestListener() {
            @Override
            public void onError(String errorMsg) {
              Log.info(TAG, "onError result " + errorMsg);
              if (callback != null) {
                callback.onError(errorMsg);
              }
            }

            @Override
            public void onSuccess(String result) {
              if (!TextUtils.isEmpty(result)) {
                try {
                  JSONObject jsonObject = new JSONObject(result);
                  // Only the response's data object is passed on, as its string; a missing data
                  // object, an empty body or bad JSON all end in onError("upload url is empty").
                  jsonObject = jsonObject.optJSONObject("data");
                  if (callback != null && jsonObject != null) {
                    callback.onSuccess(jsonObject.toString());
                    return;
                  }
                } catch (JSONException ex) {
                  ex.printStackTrace();
                }
              }
              if (callback != null) {
                callback.onError("upload url is empty");
              }
            }
          });
        } catch (Exception ex) {
          ex.printStackTrace();
          callback.onError("upload happen exception");
        }
      }
    });
  }

  /**
   * 上报日志上传记录
   */
  public static void reportUploadLogRecord(final Bundle params, final IRequestListener callback) {
    Log.info(TAG, "reportUploadLogRecord go ");
    ThreadPool.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        try {
          // The caller's listener is handed straight to HttpApiDispatch; an exception thrown by
          // the call itself becomes onError with its message.
          HttpApiDispatch.reqReortObsLogRecord(params, callback);
        } catch (Exception ex) {
          if (callback != null) {
            callback.onError(ex.getMessage());
          }
        }
      }
    });
  }

}
