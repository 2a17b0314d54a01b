package com.norvetia;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.facebook.react.bridge.Promise;

/**
 * Rejects an upload's promise with the OSS failure: a client-side error (network, cancel, local
 * file) or the error code the OSS server answered with.
 */
public class OssFailureReporter {
  public static void reject(ClientException clientException, ServiceException serviceException, Promise promise) {
    // If both errors are set, the client error wins.
    if (clientException != null) {
      promise.reject("ClientException", clientException.getMessage(), clientException);
    } else if (serviceException != null) {
      // The OSS error code becomes the promise code, so JS can tell service errors apart.
      promise.reject(serviceException.getErrorCode(), serviceException.getRawMessage(), serviceException);
    } else {
      // With neither error set, a generic code still settles the promise.
      promise.reject("OSSException", "upload failed");
    }
  }
}
