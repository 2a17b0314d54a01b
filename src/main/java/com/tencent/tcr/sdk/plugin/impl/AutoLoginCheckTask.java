/*
 * Second stage of auto login: once the window position is known, it builds the input that fills
 * the login form and schedules it. The events are built from the window's left and top and are run
 * by a KeySeqTask after 1500 ms. That KeySeqTask is also handed an AutoLoginFollowUpTask, which
 * reads this task's parent and info.
 */
package com.tencent.tcr.sdk.plugin.impl;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.tencent.tcr.sdk.hide.ThreadPools;

public final class AutoLoginCheckTask
  implements Runnable
{
  public final AutoLoginResponseHandler parent;
  
  public final AutoLoginResponse info;
  
  public AutoLoginCheckTask(AutoLoginResponseHandler parent, AutoLoginResponse info)
  {
    this.parent = parent;
    this.info = info;
  }
  
  @Override
  public final void run()
  {
    LoginHelperImpl localLoginHelperImpl = this.parent.helper;
    int left = this.info.left;
    int top = this.info.top;
    PointBean localAccPosition = this.parent.config.accPos;
    PointBean localPosition = this.parent.config.pwdPos;
    String account = this.parent.account;
    String password = this.parent.password;
    // Order matters: click the account field, type the account, click the password field, type the
    // password, so each text goes to the field clicked just before it.
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(LoginHelperImpl.buildClickSequence(left, top, localAccPosition.posX, localAccPosition.posY));
    localArrayList.addAll(LoginHelperImpl.textToKeySequence(account));
    localArrayList.addAll(LoginHelperImpl.buildClickSequence(left, top, localPosition.posX, localPosition.posY));
    localArrayList.addAll(LoginHelperImpl.textToKeySequence(password));
    AutoLoginFollowUpTask localAutoLoginFollowUpTask = new AutoLoginFollowUpTask(this);
    if (!localArrayList.isEmpty()) {
      ThreadPools.cpuExecutor.schedule(new KeySeqTask(localLoginHelperImpl, localArrayList, localAutoLoginFollowUpTask), 1500L, TimeUnit.MILLISECONDS);
    }
  }
}
