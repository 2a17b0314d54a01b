package com.tencent.tcr.sdk.plugin.impl;

/**
 * One process-wide scheduler state, shared by every DataChannelManager.
 */
public abstract class SchedulerHolder
{
  public static final SchedulerState state = new SchedulerState();
}
