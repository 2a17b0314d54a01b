/*
 * Holds a task, its delay in milliseconds and its latest scheduled future.
 */
package com.tencent.tcr.sdk.plugin.impl;

import java.util.concurrent.ScheduledFuture;

public abstract class ScheduledTaskHolder
{
  public long delayMs;
  
  public Runnable task;
  
  public ScheduledFuture future;
}
