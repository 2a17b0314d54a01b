/*
 * Bridges Alibaba OSS SDK upload callbacks to React Native. The progress callback throttles SDK
 * updates and emits "uploadProgress" device events carrying sizes, percent, speeds and a
 * remaining-time estimate. The completion callback settles the JS promise, removes the uuid's
 * entry from the shared task map, and deletes the local file when the source uri has the content
 * scheme. toWritableMap copies caller options so both callbacks can echo them back to JS.
 */
package com.norvetia;

import android.net.Uri;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.util.Map;

public class AliyunOssReactHelper {
  /**
   * Recursively copies a bridge map: every number is stored as a double, nested maps are copied,
   * and arrays are put back as returned by getArray. A null input yields an empty map.
   */
  public static WritableMap toWritableMap(ReadableMap map) {
    WritableMap writableMap = Arguments.createMap();
    if (map == null) return writableMap;
    ReadableMapKeySetIterator iterator = map.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      switch (map.getType(key)) {
        case Null:
          writableMap.putNull(key);
          break;
        case Boolean:
          writableMap.putBoolean(key, map.getBoolean(key));
          break;
        case Number:
          writableMap.putDouble(key, map.getDouble(key));
          break;
        case String:
          writableMap.putString(key, map.getString(key));
          break;
        case Map:
          writableMap.putMap(key, toWritableMap(map.getMap(key)));
          break;
        case Array:
          writableMap.putArray(key, map.getArray(key));
          break;
      }
    }
    return writableMap;
  }

  public static <T extends OSSRequest> OSSProgressCallback<T> createProgressCallback(
          final ReactContext context,
          final String filePath,
          final ReadableMap options) {
    return new OSSProgressCallback<T>() {
      // Per-callback state kept across calls, with -1 meaning not yet set; lastUpdateTime and
      // lastBytes hold the previous reported sample, and startTime holds the first callback's
      // time.
      long lastUpdateTime = -1;
      long lastBytes = 0;
      long startTime = -1;
      long lastReportTime = -1;

      @Override
      public void onProgress(T request, long currentSize, long totalSize) {
        long now = System.currentTimeMillis();
        if (startTime < 0) {
          startTime = now;
        }

        // Report at most once every 800 ms, except for the final update.
        if (lastReportTime > 0 &&
                (now - lastReportTime) < 800 &&
                currentSize != totalSize) {
          return;
        }
        // Only reported samples move lastReportTime, so throttled calls do not restart the 800 ms
        // window.
        lastReportTime = now;

        double speed = 0;
        // Speed is measured between reported samples in KB/s; for example, 524288 more bytes over
        // 800 ms gives 512 KB / 0.8 s = 640 KB/s, and on the first report it stays 0.
        if (lastUpdateTime > 0) {
          long elapsed = now - lastUpdateTime;
          double bytes = currentSize - lastBytes;
          if (elapsed > 0) {
            speed = (bytes / 1024) / (elapsed / 1000.0);
          }
        }
        double totalSpeed = (currentSize / 1024.0) / ((now - startTime) / 1000.0);
        // Remaining time is the KB left divided by the current speed, for example 2048 KB at 640
        // KB/s gives 3.2 s, sent as "3"; it is -1 while speed is 0.
        double remainSeconds = speed > 0.0
                ? (totalSize - currentSize) / 1024.0 / speed
                : -1;
        // A totalSize of 0 reports 0 percent instead of dividing by zero.
        double progress = totalSize > 0.0
                ? currentSize * 100.0 / totalSize
                : 0.0;
        lastUpdateTime = now;
        lastBytes = currentSize;
        Log.d("AliyunOSS", "progress=" + progress + "% " + "speed=" + speed
                + "KB/s avgSpeed=" + totalSpeed + "KB/s");
        WritableMap params = Arguments.createMap();
        // Sizes go out as decimal strings, which keeps the full long value.
        params.putString("currentSize", Long.toString(currentSize));
        params.putString("totalSize", Long.toString(totalSize));
        params.putString("progress", String.format("%.2f", progress));
        params.putString("speed", String.format("%.2f", speed));
        params.putString("avgSpeed", String.format("%.2f", totalSpeed));
        params.putString("remainSeconds", String.format("%.0f", remainSeconds));
        params.putString("filePath", filePath);
        params.putInt("status", 0);

        if (options != null) {
          params.putMap("options", toWritableMap(options));
        }

        // JS listeners subscribe to the device event emitter by the name "uploadProgress".
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("uploadProgress", params);

      }
    };
  }

  /**
   * tasks is the caller's map of running uploads keyed by uuid, and a content-scheme uri marks
   * localAliOssPath as a local copy to delete once the upload ends.
   */
  public static <Req extends OSSRequest, Res extends OSSResult> OSSCompletedCallback<Req, Res> createCompletedCallback(
          final String uuid,
          final String filePath,
          final String localAliOssPath,
          final Uri uri,
          final ReadableMap options,
          final Promise promise,
          final Map<String, OSSAsyncTask> tasks) {
    return new OSSCompletedCallback<Req, Res>() {
      @Override
      public void onSuccess(Req request, Res result) {
        // 如果是临时文件，删除。
        if ("content".equalsIgnoreCase(uri.getScheme())) {
          File outFile = new File(localAliOssPath);
          outFile.delete();
        }
        // Dropping the entry leaves the map holding only uploads still in progress.
        tasks.remove(uuid);
        WritableMap params = Arguments.createMap();
        params.putString("filePath", filePath);
        if (options != null) {
          params.putMap("options", toWritableMap(options));
        }
        promise.resolve(params);
      }

      @Override
      public void onFailure(Req request, ClientException clientException, ServiceException serviceException) {
        // The failure path rejects through OssFailureReporter, then does the same cleanup as the
        // success path.
        OssFailureReporter.reject(clientException, serviceException, promise);
        // 如果是临时文件，删除。
        if ("content".equalsIgnoreCase(uri.getScheme())) {
          File outFile = new File(localAliOssPath);
          outFile.delete();
        }
        tasks.remove(uuid);
      }
    };
  }
}
