/*
 * Owns the data channels of one peer connection and the request bookkeeping it shares with
 * DataChannelObserver. Each request with a handler gets a sequence number from IdCounter, a
 * PendingRequest in pendingRequests, and a RequestTimeoutTask scheduled five seconds out.
 * Whichever of the reply or the timeout removes the entry first delivers the outcome. Text goes
 * out UTF-8 encoded on a named channel, and binary packets go on "cg_publisher".
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.hide.ThreadPools;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.AckRequest;
import com.tencent.tcr.sdk.plugin.debug.DebugViewManager;
import com.tencent.tcr.sdk.plugin.utils.IdCounter;
import com.tencent.tcr.sdk.plugin.utils.Utf8Charsets;
import com.tencent.tcr.sdk.plugin.webrtc.PeerConnectionClient;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DataChannelManager
{
  public final HashMap channels = new HashMap<>();
  
  public final PendingRequestMap pendingRequests = new PendingRequestMap();
  
  /**
   * Holds one entry per opened label, false until DataChannelObserver sees that label OPEN.
   * allOpen caches whether every entry is true, so the session is told only of changes.
   */
  public final HashMap<String, Boolean> labelOpen = new HashMap<>();
  
  public boolean allOpen = false;
  
  public PeerConnectionClient webRtcClient;
  
  public final boolean publisher;
  
  public final PushMessageHandler pushHandler;
  
  public DataChannelManager(PeerConnectionClient client, boolean publisher, PushMessageHandler pushHandler)
  {
    this.webRtcClient = client;
    this.publisher = publisher;
    this.pushHandler = pushHandler;
    // A publisher opens only "cg_publisher"; otherwise six labels are opened, and all six must
    // report open before allOpen turns true.
    if (publisher)
    {
      openChannel("cg_publisher");
      return;
    }
    openChannel("hb");
    openChannel("km");
    openChannel("ack");
    openChannel("cd");
    openChannel("svr");
    openChannel("cloud_device");
  }
  
  public final void openChannel(String label)
  {
    this.webRtcClient.createDataChannel(label, new DataChannelObserver(this, label));
    this.labelOpen.put(label, Boolean.FALSE);
  }
  
  public final void sendBinary(ByteBuffer buffer, ConnectResponseCallback callback)
  {
    // Cancelling the pending future without interrupting it and scheduling the task again after
    // delayMs restarts the countdown. The task then fires only after delayMs pass with no input or
    // binary send.
    IdleDetector idleDetector = IdleDetectorHolder.instance;
    Future localFuture = idleDetector.future;
    if (localFuture != null) {
      localFuture.cancel(false);
    }
    Runnable localTask = idleDetector.task;
    if (localTask != null) {
      idleDetector.future = ThreadPools.cpuExecutor.schedule(localTask, idleDetector.delayMs, TimeUnit.MILLISECONDS);
    }
    if (callback != null)
    {
      long seq = IdCounter.sequence.incrementAndGet();
      // ByteBuffer.wrap shares its array, so the sequence written here is in the bytes sent below.
      // Sequence 300 (0x012C) puts 0x2C in byte 1 and 0x01 in byte 2 and leaves the rest zero.
      byte[] packet = buffer.array();
      // The sequence goes little-endian into the bytes after the type byte
      long remaining = seq;
      int i = 1;
      while (remaining > 0L)
      {
        packet[i] = ((byte)(int)(0xFFL & remaining));
        remaining >>= 8;
        i += 1;
      }
      PendingRequestMap localPending = this.pendingRequests;
      ScheduledFuture localScheduledFuture = ThreadPools.cpuExecutor.schedule(new RequestTimeoutTask(localPending, seq), 5L, TimeUnit.SECONDS);
      PendingRequest localPendingRequest = new PendingRequest(packet, callback, localScheduledFuture);
      // The entry is stored before sending, so a reply that comes back at once finds it.
      localPending.requests.put(seq, localPendingRequest);
    }
    this.webRtcClient.send("cg_publisher", buffer);
  }
  
  public final void sendInputEvent(String msg)
  {
    IdleDetector idleDetector = IdleDetectorHolder.instance;
    Future localFuture = idleDetector.future;
    if (localFuture != null) {
      localFuture.cancel(false);
    }
    Runnable localTask = idleDetector.task;
    if (localTask != null) {
      idleDetector.future = ThreadPools.cpuExecutor.schedule(localTask, idleDetector.delayMs, TimeUnit.MILLISECONDS);
    }
    DebugViewManager.showSentEvent(msg);
    sendMessage("km", msg);
  }
  
  public final void sendMessage(String label, String msg)
  {
    switch (label)
    {
    case "cd":
      LogUtils.v("DataChannelMgr", "send() label=" + label + " msg=" + msg);
      break;
    case "hb":
    case "km":
      // Heartbeats are frequent, so only a sample of them is logged
      if (Math.random() < 0.1D) {
        LogUtils.v("DataChannelMgr", "send() label=" + label + " msg=" + msg);
      }
      break;
    default:
      LogUtils.d("DataChannelMgr", "send() label=" + label + " msg=" + msg);
      break;
    }
    this.webRtcClient.send(label, ByteBuffer.wrap(msg.getBytes(Utf8Charsets.UTF8_CHARSET)));
  }
  
  public final void sendRequest(Object data, ResponseHandler handler)
  {
    // Both request paths draw from the same counter as sendBinary, so JSON and binary requests get
    // distinct keys in pendingRequests.
    long seq = IdCounter.sequence.incrementAndGet();
    String json = JsonUtils2.gson.toJson(new AckRequest(seq, data));
    DebugViewManager.showSentEvent(json);
    if (handler != null)
    {
      PendingRequestMap localPending = this.pendingRequests;
      ScheduledFuture localScheduledFuture = ThreadPools.cpuExecutor.schedule(new RequestTimeoutTask(localPending, seq), 5L, TimeUnit.SECONDS);
      PendingRequest localPendingRequest = new PendingRequest(data, handler, localScheduledFuture);
      localPending.requests.put(seq, localPendingRequest);
    }
    sendMessage("ack", json);
  }
}
