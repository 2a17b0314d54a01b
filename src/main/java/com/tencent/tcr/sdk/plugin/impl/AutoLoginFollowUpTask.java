/*
 * Last stage of auto login: builds the configured after-script from the window position, schedules
 * it 1500 ms later when it has any events, and reports success.
 */
package com.tencent.tcr.sdk.plugin.impl;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.tencent.tcr.sdk.hide.ThreadPools;

public final class AutoLoginFollowUpTask
  implements Runnable
{
  public final AutoLoginCheckTask task;
  
  public AutoLoginFollowUpTask(AutoLoginCheckTask paramAutoLoginCheckTask)
  {
    this.task = paramAutoLoginCheckTask;
  }
  
  @Override
  public final void run()
  {
    AutoLoginCheckTask localTask = this.task;
    AutoLoginResponseHandler localParent = localTask.parent;
    LoginHelperImpl localLoginHelperImpl = localParent.helper;
    AutoLoginResponse localInfo = localTask.info;
    ArrayList localArrayList = LoginHelperImpl.offsetMouseEvents(localInfo.left, localInfo.top, localParent.config.afterScript);
    if (!localArrayList.isEmpty()) {
      ThreadPools.cpuExecutor.schedule(new KeySeqTask(localLoginHelperImpl, localArrayList, null), 1500L, TimeUnit.MILLISECONDS);
    }
    // Success is reported right after scheduling, so it comes before the after-script runs.
    this.task.parent.callback.onSuccess(null);
  }
}
