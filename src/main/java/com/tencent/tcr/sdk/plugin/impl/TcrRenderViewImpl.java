/*
 * An Android render view that shows a TCR session's video. The constructor initialises the
 * renderer of either a SurfaceRenderView or an EglRendererView (the choice made in
 * createRenderView) on the plugin's EGL context. It then makes that view the session's external
 * video sink and adds a DebugView child. Most methods branch on mTcrRenderViewType and cast
 * mRenderView to the matching class, so the view type and the concrete view must stay in step.
 * Rotation and scale type are kept in the shared ViewPort singleton and then pushed to the
 * renderer. Attaching registers the host Activity with the lifecycle manager, detaching
 * unregisters it, and release frees the renderer and removes the event handler from the session's
 * observers.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.PropertyUtils;
import com.tencent.tcr.sdk.api.TcrSdk;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.view.MobileTouchListener;
import com.tencent.tcr.sdk.api.view.TcrRenderView;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.hide.ViewPort;
import com.tencent.tcr.sdk.hide.ViewPortHolder;
import com.tencent.tcr.sdk.plugin.debug.DebugView;
import com.tencent.tcr.sdk.plugin.debug.DebugViewManager;
import com.tencent.tcr.sdk.plugin.manager.ActivityLifecycleHolder;
import com.tencent.tcr.sdk.plugin.manager.ActivityLifecycleManager;
import com.tencent.tcr.sdk.plugin.webrtc.CountDownTask;
import com.tencent.tcr.sdk.plugin.webrtc.EglRendererView;
import com.tencent.tcr.sdk.plugin.webrtc.MonetSuperResolutionRenderer;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollectorHolder;
import com.tencent.tcr.sdk.plugin.webrtc.SurfaceRenderView;

import java.util.concurrent.CountDownLatch;

import org.twebrtc.EglBase;
import org.twebrtc.EglRenderer;
import org.twebrtc.GlRectDrawer;
import org.twebrtc.ThreadUtils;
import org.twebrtc.VideoSink;

public final class TcrRenderViewImpl extends TcrRenderView {
    /**
     * Null while frame callbacks are disabled, and reused across repeated enables.
     */
    public BitmapFrameListener frameListener;
    /**
     * Links this view to its session. release() takes the session from this field and removes the
     * handler from session.observers.
     */
    public final RendererEventHandler renderListener;

    public TcrRenderViewImpl(Context context, TcrRenderViewType tcrRenderViewType, TcrSession tcrSession) {
        super(context, tcrRenderViewType, tcrSession);
        // The session passed in must be a TcrSessionImpl, or this cast throws.
        TcrSessionImpl sessionImpl = (TcrSessionImpl) tcrSession;
        renderListener = new RendererEventHandler(this, sessionImpl);
        if (mTcrRenderViewType == TcrRenderViewType.SURFACE) {
            SurfaceRenderView surfaceView = (SurfaceRenderView) mRenderView;
            EglBase.Context eglBaseContext = TcrSdkPlugin.getInstance().getEglBaseContext();
            int[] configAttributes = EglBase.CONFIG_PLAIN;
            GlRectDrawer drawer = new GlRectDrawer();
            // Construction must happen on the main thread, which is checked before the renderer is
            // initialised.
            ThreadUtils.checkIsOnMainThread();
            surfaceView.rendererEvents = renderListener;
            // The renderer starts with no known rotated frame size.
            surfaceView.rotatedFrameWidth = 0;
            surfaceView.rotatedFrameHeight = 0;
            // The renderer is initialised on the EGL context shared through TcrSdkPlugin, with a
            // plain config and a rectangle drawer.
            surfaceView.renderer.init(eglBaseContext, surfaceView, configAttributes, drawer);
        } else {
            EglRendererView eglView = (EglRendererView) mRenderView;
            EglBase.Context eglBaseContext = TcrSdkPlugin.getInstance().getEglBaseContext();
            int[] configAttributes = EglBase.CONFIG_PLAIN;
            GlRectDrawer drawer = new GlRectDrawer();
            ThreadUtils.checkIsOnMainThread();
            eglView.rendererEvents = renderListener;
            eglView.rotatedFrameWidth = 0;
            eglView.rotatedFrameHeight = 0;
            eglView.renderer.init(eglBaseContext, eglView, configAttributes, drawer);
        }
        // Both view classes are used as VideoSinks, and the session sends its decoded frames to
        // this sink.
        VideoSink videoSink = (VideoSink) mRenderView;
        sessionImpl.videoSinkHolder.externalSink = videoSink;
        LogUtils.i("TcrSessionImpl", "setVideoSink() videoSink=" + videoSink);

        DebugView debugView = new DebugView(context);
        addView(debugView);
        // Binding makes this debug view the one that StatsUpdateObserver and setDisplayDebugView
        // reach through DebugViewManager.viewRef.
        DebugViewManager.bindView(debugView);
        ViewPort viewPort = ViewPortHolder.instance;
        // Applies the values already stored in the ViewPort. Because they match, the ViewPort is
        // not updated again, and only the renderer receives them.
        setVideoScaleType(viewPort.scaleType);
        setVideoRotation(viewPort.videoRotation);
        if (TcrSdkContext.sdkType == TcrSdk.SdkType.CloudPhone
                || TcrSdkContext.sdkType == TcrSdk.SdkType.CloudStream) {
            // Touch forwarding is installed only for the CloudPhone and CloudStream SDK types.
            setOnTouchListener(new MobileTouchListener(tcrSession));
        }
    }

    /**
     * This method, observerOfView and getObserver all return the same mObserver.
     */
    public static Observer observerOf(TcrRenderViewImpl view) {
        return view.mObserver;
    }

    public static Observer observerOfView(TcrRenderViewImpl view) {
        return view.mObserver;
    }

    @Override
    public final View createRenderView(TcrRenderViewType type) {
        // Any type other than SURFACE gets an EglRendererView, which matches the else branches in
        // the other methods.
        if (type == TcrRenderViewType.SURFACE) {
            return new SurfaceRenderView(getContext());
        } else {
            return new EglRendererView(getContext());
        }
    }

    public Observer getObserver() {
        return mObserver;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i("TcrRenderView", "onAttachedToWindow()");
        // unwrap the context until an Activity is found
        Context context = getContext();
        Activity activity;
        // Walks down the ContextWrapper chain to the first Activity. For example, a
        // ContextThemeWrapper around an Activity yields the Activity on the second pass, while a
        // context that is not a wrapper ends the walk with null.
        while (true) {
            if (!(context instanceof ContextWrapper)) {
                activity = null;
                break;
            }
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity != null) {
            ActivityLifecycleManager lifecycleManager = ActivityLifecycleHolder.instance;
            // The Activity is registered first, and the manager is then marked as attached.
            lifecycleManager.register(activity);
            lifecycleManager.attached = true;
        } else {
            LogUtils.e("TcrRenderView", "onAttachedToWindow() but activity=null");
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i("TcrRenderView", "onDetachedFromWindow()");
        // The manager is unregistered even when attaching found no Activity.
        ActivityLifecycleHolder.instance.unregister();
    }

    @Override
    public final void release() {
        LogUtils.d("TcrRenderView", "release " + this);
        if (mTcrRenderViewType == TcrRenderViewType.SURFACE) {
            ((SurfaceRenderView) mRenderView).renderer.release();
        } else {
            ((EglRendererView) mRenderView).renderer.release();
        }
        TcrSessionImpl sessionImpl = renderListener.session;
        synchronized (sessionImpl.observers) {
            // After removal the released view stops receiving session events through its handler.
            sessionImpl.observers.removeElement(renderListener);
        }
    }

    @Override
    public void setDisplayDebugView(boolean isDisplay) {
        // 系统属性配置开和手动调用 固定配置 or 打开都显示
        boolean isDisplayDebugView = isDisplay || "true"
                .equalsIgnoreCase(PropertyUtils.getQuickly("log.tag.tcr.enable-debug-view", ""));
        DebugView debugView;
        if (DebugViewManager.viewRef == null) {
            debugView = null;
        } else {
            debugView = DebugViewManager.viewRef.get();
        }
        if (debugView != null) {
            debugView.setVisibility(isDisplayDebugView ? VISIBLE : GONE);
        }
    }

    @Override
    public void setEnableFrameCallback(float fps) {
        // Any fps of 0 or more enables callbacks and keeps an existing listener. A negative value,
        // such as -1, passes a null listener, which disables them. The fps value itself is
        // forwarded to the renderer unchanged.
        if (fps >= 0) {
            if (frameListener == null) {
                frameListener = new BitmapFrameListener(this);
            }
        } else {
            frameListener = null;
        }
        if (mTcrRenderViewType == TcrRenderViewType.SURFACE) {
            ((SurfaceRenderView) mRenderView).renderer.setFrameListener(frameListener, fps);
        } else {
            ((EglRendererView) mRenderView).renderer.setFrameListener(frameListener, fps);
        }
    }

    @Override
    public void setEnableSuperResolution(boolean enable) {
        // Below API 21 the call returns without changing anything, including the perf flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.w("TcrRenderView", "The minimum super resolution only support to android 21 version");
            return;
        }
        // Super resolution needs the SURFACE view, and any other type throws.
        if (mTcrRenderViewType != TcrRenderViewType.SURFACE) {
            // EglRendererView mode is not support setEnableSuperResolution. You can set
            // TcrViewType to SURFACE.
            throw new UnsupportedOperationException();
        }
        MonetSuperResolutionRenderer renderer = ((SurfaceRenderView) mRenderView).renderer;
        // Before Monet is set up, the flag is only stored. Once it is set up, a real change first
        // releases the EGL surface on the render thread and blocks this caller, ignoring
        // interrupts, until the task counts down the latch.
        if (renderer.monetHolder == null) {
            renderer.monetEnabled = enable;
        } else {
            if (renderer.monetEnabled != enable) {
                // wait until the EGL surface is released on the render thread
                CountDownLatch latch = new CountDownLatch(1);
                renderer.releaseEglSurface(new CountDownTask(latch));
                ThreadUtils.awaitUninterruptibly(latch);
            }
            renderer.setMonetEnabled(enable);
        }
        // The perf flag is recorded even when only the pending flag was stored.
        PerfValueCollectorHolder.instance.perfValues.superResolutionEnabled = enable;
    }

    @Override
    public void setVideoRotation(VideoRotation rotation) {
        LogUtils.i("TcrRenderView", "setVideoRotation " + rotation);
        ViewPort viewPort = ViewPortHolder.instance;
        // The ViewPort is updated only on a change, but the renderer always receives the rotation
        // value.
        if (viewPort.videoRotation != rotation) {
            viewPort.videoRotation = rotation;
            LogUtils.d("ViewPort", "setVideoRotation[" + rotation.getValue() + "]");
            viewPort.updateViewPort();
        }
        if (mTcrRenderViewType == TcrRenderViewType.SURFACE) {
            ((SurfaceRenderView) mRenderView).setVideoRotation(rotation.getValue());
        } else {
            ((EglRendererView) mRenderView).setVideoRotation(rotation.getValue());
        }
    }

    @Override
    public void setVideoScaleType(ScaleType scaleType) {
        LogUtils.d("TcrRenderView", "setScalingType:" + scaleType);
        ViewPort viewPort = ViewPortHolder.instance;
        if (viewPort.scaleType != scaleType) {
            viewPort.scaleType = scaleType;
            LogUtils.d("ViewPort", "setVideoScaleType[" + scaleType + "]");
            viewPort.updateViewPort();
        }
        if (mTcrRenderViewType == TcrRenderViewType.SURFACE) {
            // Maps the API scale types to the renderer's types. Any other value is only logged,
            // and the renderer keeps its previous scale type.
            switch (scaleType) {
                case SCALE_ASPECT_FIT:
                    ((SurfaceRenderView) mRenderView).setScaleType(EglRenderer.ScaleType.SCALE_FIT);
                    break;
                case SCALE_ASPECT_CROP:
                    ((SurfaceRenderView) mRenderView).setScaleType(EglRenderer.ScaleType.SCALE_CROP);
                    break;
                case SCALE_ASPECT_FILL:
                    ((SurfaceRenderView) mRenderView).setScaleType(EglRenderer.ScaleType.SCALE_FILL);
                    break;
                default:
                    LogUtils.w("TcrRenderView", "cannot set:" + scaleType);
                    break;
            }
        } else {
            switch (scaleType) {
                case SCALE_ASPECT_FIT:
                    ((EglRendererView) mRenderView).setScaleType(EglRenderer.ScaleType.SCALE_FIT);
                    break;
                case SCALE_ASPECT_CROP:
                    ((EglRendererView) mRenderView).setScaleType(EglRenderer.ScaleType.SCALE_CROP);
                    break;
                case SCALE_ASPECT_FILL:
                    ((EglRendererView) mRenderView).setScaleType(EglRenderer.ScaleType.SCALE_FILL);
                    break;
                default:
                    LogUtils.w("TcrRenderView", "cannot set:" + scaleType);
                    break;
            }
        }
    }

    /**
     * Resets the state of the renderer that belongs to the active view type.
     */
    public final void resetRenderState() {
        if (mTcrRenderViewType == TcrRenderViewType.SURFACE) {
            ((SurfaceRenderView) mRenderView).renderer.resetState();
        } else {
            ((EglRendererView) mRenderView).renderer.resetState();
        }
    }
}
