/*
 * One request awaiting a reply: its original payload, handler, send time and timeout future.
 * sendTime is taken at construction and later used for the half round-trip cost.
 */
package com.tencent.tcr.sdk.plugin.impl;

import java.util.concurrent.ScheduledFuture;

public final class PendingRequest
{
  public final Object data;
  
  public final ResponseHandler handler;
  
  public final long sendTime;
  
  public final ScheduledFuture timeoutFuture;
  
  public PendingRequest(Object paramObject, ResponseHandler paramResponseHandler, ScheduledFuture paramScheduledFuture)
  {
    this.data = paramObject;
    this.handler = paramResponseHandler;
    this.sendTime = System.currentTimeMillis();
    this.timeoutFuture = paramScheduledFuture;
  }
}
