package com.tencent.tcr.sdk.plugin.impl;

/**
 * Gets exactly one of onResponse (raw data and original payload) or onTimeout for each request.
 */
public abstract interface ResponseHandler
{
  public abstract void onResponse(String paramString, Object paramObject);
  
  public abstract void onTimeout();
}
