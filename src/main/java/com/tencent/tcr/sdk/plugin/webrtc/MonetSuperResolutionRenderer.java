/*
 * Renders incoming video either straight onto a view's surface or through a Monet chain holding an
 * ASR module, whose output stream draws onto that surface. surfaceCreated captures the surface and
 * reapplies the current mode. With Monet enabled, EGL draws into the Monet input texture; with it
 * disabled, EGL draws into the surface itself. onFrame records the rotated frame size and resizes
 * the Monet input texture when that size changes. monetHolder is volatile, and onFrame reads it
 * once into a local so a concurrent release cannot null it between the check and its uses.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.component.utils.LogUtils;
import com.tencent.monet.api.IMonetProxyFactory;
import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.MonetSDK;
import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetSingleInputModule;
import com.tencent.monet.api.module.singleinput.IMonetModuleChain;
import com.tencent.tcr.sdk.hide.ThreadPools;
import com.tencent.tcr.sdk.plugin.impl.RenderState;

import java.util.concurrent.TimeUnit;

import org.twebrtc.SurfaceEglRenderer;
import org.twebrtc.VideoFrame;

public final class MonetSuperResolutionRenderer extends SurfaceEglRenderer {

    public final Context context;
    /**
     * Rotated size of the latest frame, used to size the Monet input texture when the pipeline is
     * built.
     */
    public int frameHeight;
    public int frameWidth;
    /**
     * Size seen on the previous frame, compared in onFrame so the texture is resized only when the
     * size changes.
     */
    public int lastHeight;
    public int lastWidth;
    /**
     * View surface captured in surfaceCreated; it is either the EGL target itself or the target of
     * the Monet output stream.
     */
    public Surface surface;
    /**
     * Kept so that surfaceCreated can reapply the same mode to a new surface.
     */
    public boolean monetEnabled;
    public volatile RenderState monetHolder;

    public MonetSuperResolutionRenderer(Context context, String name) {
        super(name);
        this.context = context;
    }


    /**
     * Enabling releases any earlier Monet pipeline and builds a new one. If any step returns null,
     * the code falls through to render straight onto the surface.
     */
    public final void setMonetEnabled(boolean enable) {
        monetEnabled = enable;
        if (monetEnabled) {
            // Destroys the old processor and cancels its fps task before a new holder replaces it.
            releaseMonet();
            monetHolder = new RenderState();
            MonetSDK.initSDK(context);
            IMonetProxyFactory monetProxyFactory = MonetSDK.createMonetProxyFactory();
            if (null == monetProxyFactory) {
                LogUtils.w("MonetSuperResolution", "monetProxyFactory=null, MonetSDK need init first");
            } else {
                monetHolder.processor = monetProxyFactory.createMonetProcessor();
                MonetContext monetContext = monetHolder.processor.initialize();
                if (null == monetContext) {
                    LogUtils.w("MonetSuperResolution", "init MonetSuperResolution failed, MonetContext is null");
                } else {
                    IMonetSurfaceInputStream monetSurfaceInputStream = monetProxyFactory.createSurfaceInputStream(monetContext);
                    monetHolder.outputStream = monetProxyFactory.createSurfaceOutputStream(monetContext);
                    // The input stream's render object is the texture EGL draws into, which makes
                    // it the entry point of the Monet pipeline.
                    monetHolder.surfaceTexture = monetSurfaceInputStream.getRenderObject();
                    IMonetSingleInputModule singleInputModule = monetProxyFactory.createSingleInputModule(monetContext, "MonetModuleChain");
                    if (null == singleInputModule) {
                        LogUtils.w("MonetSuperResolution", "createSingleInputModule failed, singleInputModule=null");
                    } else {
                        // The ASR module is added inside the chain module, and only the chain is
                        // loaded into the processor.
                        IMonetSingleInputModule asrModule = monetProxyFactory.createSingleInputModule(monetContext, "MonetASRModule");
                        if (null == asrModule) {
                            LogUtils.w("MonetSuperResolution", "createSingleInputModule failed, ASRModule=null");
                        } else {
                            ((IMonetModuleChain) singleInputModule).addSingleModule(asrModule);
                            monetHolder.processor.loadModule(singleInputModule, monetSurfaceInputStream, monetHolder.outputStream);
                            monetHolder.processor.run();
                            monetHolder.outputStream.setFrameRenderedListener(monetHolder.frameListener);
                            // The fps calculator runs every second from time zero on the io pool;
                            // releaseMonet cancels it through fpsTask.
                            monetHolder.fpsTask = ThreadPools.ioExecutor.scheduleAtFixedRate(
                                    monetHolder.fpsCalculator,
                                    0,
                                    1000,
                                    TimeUnit.MILLISECONDS
                            );

                            // Opaque black clear colour while Monet is active; the disabled path
                            // clears to fully transparent instead.
                            setGlClearColorValue(0, 0, 0, 1.0f);
                            // If no frame has arrived yet, this is 0x0. The first frame then
                            // differs from lastWidth and lastHeight, which start at zero, so
                            // onFrame resizes the texture.
                            monetHolder.surfaceTexture.setDefaultBufferSize(frameWidth, frameHeight);
                            monetHolder.surfaceTexture.width(frameWidth);
                            monetHolder.surfaceTexture.height(frameHeight);
                            // EGL now renders into the Monet input texture, and the output stream
                            // draws the processed result onto the view surface.
                            createEglSurface(monetHolder.surfaceTexture);
                            if (null != monetHolder.outputStream) {
                                monetHolder.outputStream.updateSurface(surface);
                            }
                            // Returning here skips the fallback below, which runs only when some
                            // step above produced null.
                            return;
                        }
                    }
                }
            }

            // fall back to rendering directly onto the surface
            createEglSurface(surface);
        } else {
            releaseMonet();

            // Transparent clear colour with direct rendering onto the view surface.
            setGlClearColorValue(0, 0, 0, 0);
            createEglSurface(surface);
        }
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        frameWidth = videoFrame.getRotatedWidth();
        frameHeight = videoFrame.getRotatedHeight();
        super.onFrame(videoFrame);

        RenderState holder = monetHolder;
        if (holder == null) {
            return;
        }

        // For example, a frame rotated from 1280x720 to 720x1280 differs from lastWidth 1280, so
        // the texture buffer becomes 720x1280; later frames of that size skip this block.
        if ((frameWidth != lastWidth || frameHeight != lastHeight) && holder.surfaceTexture != null) {
            LogUtils.i("SurfaceEglRendererWithMonet", "update MonetSurfaceTexture buffer size w=" + frameWidth + " h=" + frameHeight);
            holder.surfaceTexture.setDefaultBufferSize(frameWidth, frameHeight);
            holder.surfaceTexture.width(frameWidth);
            holder.surfaceTexture.height(frameHeight);
        }

        // Updated only while a holder exists, because the early return above skips these lines.
        lastWidth = frameWidth;
        lastHeight = frameHeight;
    }

    /**
     * Detaches the output stream from the surface, destroys the processor, cancels the fps task
     * with interruption and drops the holder; it does nothing when no holder exists.
     */
    private void releaseMonet() {
        if (monetHolder != null) {
            if (monetHolder.outputStream != null) {
                monetHolder.outputStream.updateSurface(null);
            }

            if (monetHolder.processor != null) {
                monetHolder.processor.destroy();
                monetHolder.processor = null;
            }

            if (monetHolder.fpsTask != null) {
                monetHolder.fpsTask.cancel(true);
            }

            monetHolder = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surface = surfaceHolder.getSurface();
        // Reapplying the mode builds the EGL surface on the new view surface, and rebuilds Monet
        // as well if it is enabled.
        setMonetEnabled(monetEnabled);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Monet is released first, so the output stream is detached from the surface before the
        // superclass handles its destruction.
        releaseMonet();

        super.surfaceDestroyed(surfaceHolder);
    }
}
