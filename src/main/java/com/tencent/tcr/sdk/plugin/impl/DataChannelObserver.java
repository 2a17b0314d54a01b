/*
 * Receives the events of one named internal channel for DataChannelManager. Messages on channels
 * other than "ack" and "cg_publisher" go to the push handler as text. On those two, an AckResponse
 * is matched by its seq against pendingRequests and answered through the stored handler, or passed
 * on as a push when no request is waiting. State changes update the manager's per-label open map,
 * and when the all-open result flips, the session is told and may emit STATE_CONNECTED.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.JsonObject;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.AckResponse;
import com.tencent.tcr.sdk.plugin.utils.Utf8Charsets;
import com.tencent.tcr.sdk.plugin.webrtc.PeerConnectionClient;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollector;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollectorHolder;

import org.twebrtc.DataChannel;

public final class DataChannelObserver
  implements DataChannel.Observer
{
  public final String label;
  
  public final DataChannelManager manager;
  
  public DataChannelObserver(DataChannelManager paramDataChannelManager, String paramString)
  {
    this.manager = paramDataChannelManager;
    this.label = paramString;
  }
  
  @Override
  public final void onBufferedAmountChange(long paramLong) {}
  
  @Override
  public final void onMessage(org.twebrtc.DataChannel.Buffer paramBuffer)
  {
    String localMessage = Utf8Charsets.UTF8_CHARSET.decode(paramBuffer.data).toString();
    if ((!this.label.equals("ack")) && (!this.label.equals("cg_publisher")))
    {
      this.manager.pushHandler.onPushMessage(this.label, localMessage);
      return;
    }
    // Replies on these two channels that fail to parse are logged and dropped, reaching neither a
    // handler nor the push handler.
    AckResponse localResponse = (AckResponse)JsonUtils2.parseJson(localMessage, AckResponse.class, true);
    if (localResponse == null)
    {
      LogUtils.e("DataChannelMgr", "onMessage() not handle. AckResponse fromJson fail. label=" + this.label + " msg=" + localMessage);
      return;
    }
    DataChannelManager localDataChannelManager = this.manager;
    long l = localResponse.seq;
    JsonObject localData = localResponse.data;
    String localDataString = localData == null ? null : localData.toString();
    // Removing the entry settles the outcome: the timeout task later finds nothing and calls no
    // onTimeout. Cancelling its future without interrupting stops it if it has not started.
    PendingRequest localRequest = localDataChannelManager.pendingRequests.requests.remove(Long.valueOf(l));
    if (localRequest != null) {
      localRequest.timeoutFuture.cancel(false);
    }
    // A reply whose seq matches no waiting request is treated as a push when it has data, and
    // dropped when data is null.
    if (localRequest == null)
    {
      JsonObject localPushData = localResponse.data;
      if (localPushData == null)
      {
        LogUtils.w("DataChannelMgr", "onMessage() not handle. ackResponse.data=null. label=" + this.label + " msg=" + localMessage);
        return;
      }
      this.manager.pushHandler.onPushMessage(this.label, localPushData);
      return;
    }
    PerfValueCollector localCollector = PerfValueCollectorHolder.instance;
    // Half of the round trip time of this request
    localCollector.perfValues.responseCost = (System.currentTimeMillis() - localRequest.sendTime) / 2L;
    ResponseHandler localHandler = localRequest.handler;
    if (localHandler != null) {
      // The handler gets the data object's JSON text, or null when data is absent, together with
      // the payload stored when the request was sent.
      localHandler.onResponse(localDataString, localRequest.data);
    }
    LogUtils.d("DataChannelMgr", "onMessage() handle. processSendCallback. label=" + this.label + " msg=" + localMessage);
  }
  
  @Override
  public final void onStateChange()
  {
    PeerConnectionClient localClient = this.manager.webRtcClient;
    DataChannel localChannel = localClient.dataChannels.get(this.label);
    DataChannel.State localState;
    if (localChannel == null)
    {
      LogUtils.w("PeerConnectionClient", "getDataChannelState() label=" + this.label + " channel null");
      localState = null;
    }
    else
    {
      localState = localChannel.state();
    }
    LogUtils.i("DataChannelMgr", "onStateChange() mLabel=" + this.label + " state=" + localState);
    DataChannelManager localDataChannelManager = this.manager;
    boolean bool1 = true;
    // Any state other than OPEN marks the label closed, including a null state for a missing
    // channel.
    boolean bool2 = localState == DataChannel.State.OPEN;
    localDataChannelManager.labelOpen.put(this.label, bool2);
    for (Boolean localOpen : localDataChannelManager.labelOpen.values())
    {
      if (!localOpen)
      {
        bool1 = false;
        break;
      }
    }
    // The session hears only of transitions: with six labels, the sixth one opening sets allOpen
    // to true once, and any one closing later sets it back to false.
    if (bool1 != localDataChannelManager.allOpen)
    {
      localDataChannelManager.allOpen = bool1;
      PushMessageHandler localHandler = localDataChannelManager.pushHandler;
      LogUtils.i("TcrSessionImpl", "onDataChannelStateChange() isOpen=" + bool1);
      localHandler.session.dataChannelOpen = bool1;
      TcrSessionImpl localSession = localHandler.session;
      if (localSession.isDataChannelReady())
      {
        LogUtils.i("TcrSessionImpl", "notifyIfConnectedAndChannelOpen()");
        localSession.notifyEvent(TcrSession.Event.STATE_CONNECTED, null);
      }
    }
  }
}
