package com.tencent.tcr.sdk.plugin.impl;

/**
 * Gets exactly one of onResponse2 (raw data and original payload) or onTimeout2 for each request.
 */
public abstract interface ResponseHandler
{
  public abstract void onResponse2(String paramString, Object paramObject);
  
  public abstract void onTimeout2();
}
