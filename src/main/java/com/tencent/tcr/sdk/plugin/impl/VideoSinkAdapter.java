/*
 * Bridges a WebRTC video sink to the SDK's VideoSink interface.
 */
package com.tencent.tcr.sdk.plugin.impl;

import org.twebrtc.VideoFrame;
import org.twebrtc.VideoSink;

public final class VideoSinkAdapter
  implements VideoSink
{
  public final com.tencent.tcr.sdk.api.VideoSink sink;
  
  public VideoSinkAdapter(com.tencent.tcr.sdk.api.VideoSink paramVideoSink)
  {
    this.sink = paramVideoSink;
  }
  
  @Override
  public final void onFrame(VideoFrame paramVideoFrame)
  {
    // Each frame gets a new WebRtcVideoFrame, and no retain or release is done here.
    WebRtcVideoFrame localWebRtcVideoFrame = new WebRtcVideoFrame(paramVideoFrame);
    this.sink.onFrame(localWebRtcVideoFrame);
  }
}
