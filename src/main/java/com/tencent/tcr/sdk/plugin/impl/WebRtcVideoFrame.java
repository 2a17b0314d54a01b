/*
 * Presents a WebRTC frame through the SDK's VideoFrame interface. Width and height come from the
 * frame's buffer, rotation and timestamp come from the frame, and retain and release go to the
 * frame, so the wrapper shares its reference count.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.tcr.sdk.api.VideoFrame;

public final class WebRtcVideoFrame
  implements VideoFrame
{
  public final VideoFrame.Buffer buffer;
  
  public final org.twebrtc.VideoFrame frame;
  
  public WebRtcVideoFrame(org.twebrtc.VideoFrame paramVideoFrame)
  {
    this.frame = paramVideoFrame;
    // The buffer wrapper is chosen once: a TextureBuffer is wrapped as a texture, and any other
    // buffer is cast to I420Buffer, which throws if it is neither.
    if ((paramVideoFrame.getBuffer() instanceof org.twebrtc.VideoFrame.TextureBuffer))
    {
      this.buffer = new WrappedTextureBuffer(this, (org.twebrtc.VideoFrame.TextureBuffer)paramVideoFrame.getBuffer());
      return;
    }
    this.buffer = new I420BufferWrapper((org.twebrtc.VideoFrame.I420Buffer)paramVideoFrame.getBuffer());
  }
  
  @Override
  public final VideoFrame.Buffer getBuffer()
  {
    return this.buffer;
  }
  
  @Override
  public final int getHeight()
  {
    return this.frame.getBuffer().getHeight();
  }
  
  @Override
  public final int getRotation()
  {
    return this.frame.getRotation();
  }
  
  @Override
  public final long getTimestampNs()
  {
    return this.frame.getTimestampNs();
  }
  
  @Override
  public final int getWidth()
  {
    return this.frame.getBuffer().getWidth();
  }
  
  @Override
  public final void release()
  {
    this.frame.release();
  }
  
  @Override
  public final void retain()
  {
    this.frame.retain();
  }
}
