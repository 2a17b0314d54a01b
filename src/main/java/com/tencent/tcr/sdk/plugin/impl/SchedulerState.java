package com.tencent.tcr.sdk.plugin.impl;

/**
 * The concrete type of the shared scheduler state.
 */
public final class SchedulerState
  extends ScheduledTaskHolder
{
}
