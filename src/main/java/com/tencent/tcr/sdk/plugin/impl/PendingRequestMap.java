/*
 * Maps sequence numbers to requests still awaiting a reply or timeout.
 */
package com.tencent.tcr.sdk.plugin.impl;

import java.util.HashMap;

public final class PendingRequestMap
{
  public final HashMap<Long, PendingRequest> requests = new HashMap<>();
}
