/*
 * First stage of auto login: handles the reply to a window-position query and holds the helper,
 * callback, config and credentials that the later stages read. A reply whose found field is not 1,
 * or a timeout, fails the callback with code 0 and no message. Otherwise the before-script is
 * built from the window's left and top. It is handed to a KeySeqTask together with an
 * AutoLoginCheckTask, which then fills the form and schedules the follow-up.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.hide.ThreadPools;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class AutoLoginResponseHandler
  implements ResponseHandler
{
  public final AsyncCallback callback;
  
  public final LoginConfig config;
  
  public final String account;
  
  public final LoginHelperImpl helper;
  
  public final String password;
  
  public AutoLoginResponseHandler(LoginHelperImpl helper, AsyncCallback callback, LoginConfig config, String account, String password)
  {
    this.helper = helper;
    this.callback = callback;
    this.config = config;
    this.account = account;
    this.password = password;
  }
  
  @Override
  public final void onResponse(String data, Object request)
  {
    WndPosQuery localRequest = (WndPosQuery)request;
    LogUtils.d("LoginHelperImpl", "checkAutoLoginSupport() result:" + data);
    // Gson fills found, left and top from the JSON, and the later stages read this same response
    // object.
    AutoLoginResponse localResponse = JsonUtils2.gson.fromJson(data, AutoLoginResponse.class);
    if (localResponse.found != 1)
    {
      LogUtils.i("LoginHelperImpl", "current window not support auto login.");
      this.callback.onFailure(0, null);
      return;
    }
    LoginHelperImpl localLoginHelperImpl = this.helper;
    ArrayList localArrayList = LoginHelperImpl.offsetMouseEvents(localResponse.left, localResponse.top, this.config.beforeScript);
    AutoLoginCheckTask localCheckTask = new AutoLoginCheckTask(this, localResponse);
    // When the before-script is empty, the check task runs at once.
    if (!localArrayList.isEmpty()) {
      ThreadPools.cpuExecutor.schedule(new KeySeqTask(localLoginHelperImpl, localArrayList, localCheckTask), 0L, TimeUnit.MILLISECONDS);
    } else {
      localCheckTask.run();
    }
  }
  
  @Override
  public final void onTimeout()
  {
    LogUtils.e("LoginHelperImpl", "startAutoLogin onTimeout");
    this.callback.onFailure(0, null);
  }
}
