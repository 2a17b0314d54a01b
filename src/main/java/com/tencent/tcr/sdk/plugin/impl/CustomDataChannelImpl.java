/*
 * A user-facing data channel bound to a port, tracked by its label through the manager's
 * PeerConnectionClient. When the channel opens, it asks the remote side to connect the port and
 * lets ConnectResponseCallback report the outcome. The request goes as JSON over the manager's
 * "ack" channel, or as a binary packet over "cg_publisher" in publisher mode. Outgoing data goes
 * straight to the labelled channel, and incoming data is passed to the observer with the port.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.CustomDataChannel;
import com.tencent.tcr.sdk.plugin.bean.UdpTrans;
import com.tencent.tcr.sdk.plugin.utils.Utf8Charsets;
import com.tencent.tcr.sdk.plugin.webrtc.CloseDataChannelTask;
import com.tencent.tcr.sdk.plugin.webrtc.PeerConnectionClient;

import java.nio.ByteBuffer;

import org.twebrtc.DataChannel;

public final class CustomDataChannelImpl
  implements CustomDataChannel, DataChannel.Observer
{
  /**
   * Starts as CONNECTING and is replaced on each state change; it becomes null if the client no
   * longer holds the channel.
   */
  public DataChannel.State state = DataChannel.State.CONNECTING;
  
  public final int port;
  
  public final String label;
  
  public final CustomDataChannel.Observer observer;
  
  public final DataChannelManager manager;
  
  public CustomDataChannelImpl(int paramInt, String paramString, CustomDataChannel.Observer paramObserver, DataChannelManager paramDataChannelManager)
  {
    this.port = paramInt;
    // The label is the key in the client's channel map: port 5 gives "cs_5" with no name and
    // "cs_game_5" with the name "game".
    if (TextUtils.isEmpty(paramString))
    {
      this.label = "cs_" + paramInt;
    }
    else
    {
      this.label = "cs_" + paramString + "_" + paramInt;
    }
    this.observer = paramObserver;
    this.manager = paramDataChannelManager;
  }
  
  @Override
  public final void close()
  {
    LogUtils.i("CustomDataChannelImpl", "close() mPort=" + this.port);
    PeerConnectionClient localClient = this.manager.webRtcClient;
    // Closing is queued on the client's executor rather than done on the caller's thread.
    PeerConnectionClient.executor.execute(new CloseDataChannelTask(localClient, this.label));
  }
  
  @Override
  public final void onBufferedAmountChange(long paramLong)
  {
    LogUtils.v("CustomDataChannelImpl", "onBufferedAmountChange() l=" + paramLong);
  }
  
  @Override
  public final void onMessage(org.twebrtc.DataChannel.Buffer paramBuffer)
  {
    LogUtils.d("CustomDataChannelImpl", "onMessage() mPort=" + this.port);
    this.observer.onMessage(this.port, paramBuffer.data);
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
    this.state = localState;
    LogUtils.i("CustomDataChannelImpl", "onStateChange() mLabel=" + this.label + " mState=" + this.state);
    if (this.state == DataChannel.State.OPEN)
    {
      LogUtils.i("CustomDataChannelImpl", "requestWebRTCToCloudAppConnection() mPort=" + this.port);
      ConnectResponseCallback localCallback = new ConnectResponseCallback(this);
      DataChannelManager localManager = this.manager;
      if (!localManager.publisher)
      {
        localManager.sendRequest(new UdpTrans(this.port, this.label), localCallback);
        return;
      }
      // Binary connect request: type byte, 8 bytes reserved for the sequence, little-endian port, then the label
      byte[] labelBytes = this.label.getBytes(Utf8Charsets.UTF8_CHARSET);
      // Eleven header bytes come before the label. Port 8080 (0x1F90) sets byte 9 to 0x90 and byte
      // 10 to 0x1F, and a seven-byte label makes an 18-byte packet. Bytes 1 to 8 stay zero here,
      // and sendBinary fills them.
      int length = labelBytes.length + 11;
      byte[] packet = new byte[length];
      packet[0] = (byte)89;
      packet[9] = (byte)(this.port & 0xFF);
      packet[10] = (byte)(this.port >> 8 & 0xFF);
      for (int i = 11; i < length; i++) {
        packet[i] = labelBytes[i - 11];
      }
      localManager.sendBinary(ByteBuffer.wrap(packet), localCallback);
      return;
    }
    if (this.state == DataChannel.State.CLOSED) {
      this.observer.onError(this.port, 102002, "CustomDataChannel is closed.");
    }
  }
  
  @Override
  public final boolean send(ByteBuffer paramByteBuffer)
  {
    // The limit checks position, not remaining bytes: a buffer at position 1201 is refused with
    // false and nothing is sent.
    if (paramByteBuffer.position() > 1200)
    {
      LogUtils.e("CustomDataChannelImpl", "send() out of limit. data.position=" + paramByteBuffer.position());
      return false;
    }
    LogUtils.i("CustomDataChannelImpl", "send() mPort=" + this.port);
    this.manager.webRtcClient.send(this.label, paramByteBuffer);
    return true;
  }
}
