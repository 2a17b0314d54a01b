/*
 * Forwards each frame to an optional raw WebRTC sink and then, wrapped, to an optional SDK sink
 * held by the adapter.
 */
package com.tencent.tcr.sdk.plugin.impl;

import org.twebrtc.VideoFrame;
import org.twebrtc.VideoSink;

public final class VideoSinkProxy
  implements VideoSink
{
  public volatile VideoSinkAdapter adapter;
  
  public volatile VideoSink externalSink;
  
  @Override
  public final void onFrame(VideoFrame paramVideoFrame)
  {
    // The volatile fields are read once into locals, so a sink that is swapped or cleared
    // concurrently cannot become null between the check and the call.
    VideoSink localVideoSink = this.externalSink;
    if (localVideoSink != null) {
      localVideoSink.onFrame(paramVideoFrame);
    }
    VideoSinkAdapter localVideoSinkAdapter = this.adapter;
    if (localVideoSinkAdapter != null)
    {
      WebRtcVideoFrame localWebRtcVideoFrame = new WebRtcVideoFrame(paramVideoFrame);
      localVideoSinkAdapter.sink.onFrame(localWebRtcVideoFrame);
    }
  }
}
