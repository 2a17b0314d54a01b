/*
 * Answers whether the current window supports auto login. A reply whose found field equals 1 gives
 * onSuccess(null), while any other value or a timeout gives onFailure with code 0 and an empty
 * message.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;

public final class AutoLoginSupportHandler
  implements ResponseHandler
{
  public final AsyncCallback callback;
  
  public AutoLoginSupportHandler(AsyncCallback paramAsyncCallback)
  {
    this.callback = paramAsyncCallback;
  }
  
  @Override
  public final void onResponse(String paramString, Object paramObject)
  {
    WndPosQuery localRequest = (WndPosQuery)paramObject;
    LogUtils.d("LoginHelperImpl", "checkAutoLoginSupport() response:" + paramString);
    // Only the found field is read; the window position is not used here.
    if (JsonUtils2.gson.fromJson(paramString, AutoLoginResponse.class).found == 1)
    {
      this.callback.onSuccess(null);
      return;
    }
    this.callback.onFailure(0, "");
  }
  
  @Override
  public final void onTimeout()
  {
    LogUtils.e("LoginHelperImpl", "onTimeout");
    this.callback.onFailure(0, "");
  }
}
