/*
 * Adapts a data-channel response to an AsyncCallback. Each outcome is logged under the tag when
 * the tag is non-empty, then forwarded to the callback if there is one. A response passes its raw
 * string to onSuccess, and a timeout reports failure code 100010 with the message "timeout".
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;

public final class AsyncResponseHandler
  implements ResponseHandler
{
  public final AsyncCallback callback;
  
  public final String message;
  
  public final String tag;
  
  /**
   * With only a message, the tag is fixed and there is no callback, so responses and timeouts are
   * only logged.
   */
  public AsyncResponseHandler(String paramString)
  {
    this.tag = "TcrSessionImpl";
    this.message = paramString;
    this.callback = null;
  }
  
  public AsyncResponseHandler(String paramString1, String paramString2, AsyncCallback paramAsyncCallback)
  {
    this.tag = paramString1;
    this.message = paramString2;
    this.callback = paramAsyncCallback;
  }
  
  @Override
  public final void onResponse(String paramString, Object paramObject)
  {
    if (!TextUtils.isEmpty(this.tag)) {
      LogUtils.i(this.tag, this.message + " onResponse() " + paramString);
    }
    AsyncCallback localAsyncCallback = this.callback;
    if (localAsyncCallback != null) {
      localAsyncCallback.onSuccess(paramString);
    }
  }
  
  @Override
  public final void onTimeout()
  {
    if (!TextUtils.isEmpty(this.tag)) {
      LogUtils.w(this.tag, this.message + " onTimeout()");
    }
    AsyncCallback localAsyncCallback = this.callback;
    if (localAsyncCallback != null) {
      localAsyncCallback.onFailure(100010, "timeout");
    }
  }
}
