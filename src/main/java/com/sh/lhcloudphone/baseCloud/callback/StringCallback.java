/*
 * Delivers a string result on success, or an error string on failure.
 */
package com.sh.lhcloudphone.baseCloud.callback;

public interface StringCallback {
  void onSuccess(String data);
  void onError(String error);
}
