/*
 * Wraps a WebRTC SurfaceTextureHelper created on the SDK plugin's shared EGL context, and forwards
 * each texture frame to a caller-supplied VideoSink as a WebRtcVideoFrame. Callers set the texture
 * size, get the SurfaceTexture to build a drawing Surface, and call dispose when finished.
 */
package com.tencent.tcr.sdk.api.utils;

import android.graphics.SurfaceTexture;

import com.tencent.tcr.sdk.api.VideoSink;
import com.tencent.tcr.sdk.plugin.impl.TcrSdkPlugin;
import com.tencent.tcr.sdk.plugin.impl.WebRtcVideoFrame;

import org.twebrtc.SurfaceTextureHelper;
import org.twebrtc.VideoFrame;

public class CustomVideoTextureHelper {

    private static final String TAG = "CustomVideoTextureHelper";
    private final SurfaceTextureHelper mDrawSurfaceTextureHelper;

    /**
     * 构造函数.
     *
     * @param videoSink 根据纹理数据构建视频帧的回调
     */
    public CustomVideoTextureHelper(VideoSink videoSink) {
        mDrawSurfaceTextureHelper = SurfaceTextureHelper.create(TAG,
                TcrSdkPlugin.getInstance().getEglBaseContext());
        // Listening starts inside the constructor, so the sink can receive frames as soon as
        // content reaches the texture, before any other method is called.
        mDrawSurfaceTextureHelper.startListening(frame ->
                videoSink.onFrame(new WebRtcVideoFrame(frame)));
    }

    /**
     * 释放所有资源.
     */
    public void dispose() {
        // Frame delivery to the sink is stopped first, and only then is the helper itself
        // released.
        mDrawSurfaceTextureHelper.stopListening();
        mDrawSurfaceTextureHelper.dispose();
    }

    /**
     * 获取SurfaceTexture.
     * CustomVideoSource绑定的surface需要处于对应的OpenGLESContext，请在获得SurfaceTexture后根据该surface创建Surface
     *
     * @return 对应的SurfaceTexture
     */
    public SurfaceTexture getSurfaceTexture() {
        return mDrawSurfaceTextureHelper.getSurfaceTexture();
    }

    /**
     * 设置传入纹理大小.
     * 需要保证纹理像素宽高与设置一致，否则输出可能出现异常
     *
     * @param width  屏幕像素宽
     * @param height 屏幕像素高
     */
    public void setTextureSize(int width, int height) {
        mDrawSurfaceTextureHelper.setTextureSize(width, height);
    }
}
