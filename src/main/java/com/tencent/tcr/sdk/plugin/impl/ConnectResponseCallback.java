/*
 * Completes a custom data channel's connect request by reporting to that channel's observer with
 * the channel's port. A reply that fails to parse as a ConnectResponse, a reply with a non-zero
 * code, and a timeout all report onError with code 102001, told apart only by the message. A
 * parsed reply with code 0 reports onConnected.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.ConnectResponse;

public final class ConnectResponseCallback
  implements ResponseHandler
{
  public final CustomDataChannelImpl channel;
  
  public ConnectResponseCallback(CustomDataChannelImpl paramCustomDataChannelImpl)
  {
    this.channel = paramCustomDataChannelImpl;
  }
  
  @Override
  public final void onResponse(String paramString, Object paramObject)
  {
    ConnectResponse localResponse = (ConnectResponse)JsonUtils2.parseJson(paramString, ConnectResponse.class, true);
    if (localResponse == null)
    {
      LogUtils.e("CustomDataChannelImpl", "requestWebRTCToCloudAppConnection() onResponse() fromJson fail.");
      CustomDataChannelImpl localChannel = this.channel;
      localChannel.observer.onError(localChannel.port, 102001, "parse rsp fail");
      return;
    }
    if (localResponse.code != 0)
    {
      LogUtils.e("CustomDataChannelImpl", "requestWebRTCToCloudAppConnection() onResponse() resp.code=" + localResponse.code);
      CustomDataChannelImpl localChannel = this.channel;
      // The message carries the code, so a reply with code 3 yields "rsp.code=3".
      localChannel.observer.onError(localChannel.port, 102001, "rsp.code=" + localResponse.code);
      return;
    }
    LogUtils.i("CustomDataChannelImpl", "requestWebRTCToCloudAppConnection() onResponse() success. mPort=" + this.channel.port);
    CustomDataChannelImpl localChannel = this.channel;
    localChannel.observer.onConnected(localChannel.port);
  }
  
  @Override
  public final void onTimeout()
  {
    // A timeout is logged at info level, unlike the other two failures, which log errors.
    LogUtils.i("CustomDataChannelImpl", "connect CustomDataChannel " + this.channel.port + " timeout!");
    CustomDataChannelImpl localChannel = this.channel;
    localChannel.observer.onError(localChannel.port, 102001, "create CustomDataChannel timeout.");
  }
}
