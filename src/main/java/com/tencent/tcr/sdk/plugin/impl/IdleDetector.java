package com.tencent.tcr.sdk.plugin.impl;

/**
 * The concrete type of the shared idle detector.
 */
public final class IdleDetector
  extends ScheduledTaskHolder
{
}
