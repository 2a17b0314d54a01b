package com.tencent.tcr.sdk.plugin.impl;

/**
 * One process-wide idle detector, shared by every DataChannelManager.
 */
public abstract class IdleDetectorHolder
{
  /**
   * Created once at class load and shared by every user.
   */
  public static final IdleDetector instance = new IdleDetector();
}
