/*
 * Scheduled by DataChannelManager five seconds after a request is sent. If the entry is still
 * present, it removes it and calls onTimeout; otherwise the reply already arrived.
 */
package com.tencent.tcr.sdk.plugin.impl;

public final class RequestTimeoutTask
  implements Runnable
{
  public final PendingRequestMap pending;
  
  public final long seq;
  
  public RequestTimeoutTask(PendingRequestMap paramPendingRequestMap, long paramLong)
  {
    this.pending = paramPendingRequestMap;
    this.seq = paramLong;
  }
  
  @Override
  public final void run()
  {
    PendingRequest localPendingRequest = this.pending.requests.remove(Long.valueOf(this.seq));
    if (localPendingRequest != null) {
      localPendingRequest.handler.onTimeout();
    }
  }
}
