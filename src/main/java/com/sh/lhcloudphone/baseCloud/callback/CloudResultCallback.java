/*
 * Result of an operation: success, or failure with a code and message.
 */
package com.sh.lhcloudphone.baseCloud.callback;

public interface CloudResultCallback {
  void onSuccess();
  void onFailure(int errorCode, String errorMessage);
}
