/*
 * Process-wide singleton, created lazily by getInstance(). Its constructor wires the shared
 * preferences from TcrSdkContext.appContext, so that context must be set before the first call.
 * Sessions, the AndroidInstance, the EglBase, the Volley queue and the emulator check are all
 * created on first request and reused afterwards. Its synchronized getters guard the lazy fields.
 * The current session is a volatile reference replaced by each createTcrSession() and cleared by
 * clearTcrSession().
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.content.Context;
import android.opengl.EGLContext;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.TcrSessionConfig;
import com.tencent.tcr.sdk.api.view.TcrRenderView;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.plugin.manager.SharedPreferencesHolder;
import com.tencent.tcr.sdk.plugin.utils.EmulatorDetector;

import java.io.File;

import org.twebrtc.EglBase;

/**
 * The SDK's factory, loaded by TcrSdk by name and called by reflection: makes the sessions, render
 * views and the AndroidInstance, and holds what they share (EGL context, request queue, current
 * session).
 */
public final class TcrSdkPlugin {
    private static final String TAG = "TcrSdkPlugin";
    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private static volatile TcrSdkPlugin instance;

    private EglBase eglBase;
    private EGLContext eglContext;
    private RequestQueue requestQueue;
    private AndroidInstanceImpl androidInstance;
    private volatile TcrSessionImpl tcrSession;
    /**
     * Boxed so that null means not yet computed.
     */
    private Boolean emulatorOrX86;

    private TcrSdkPlugin() {
        SharedPreferencesHolder.manager.prefs =
                TcrSdkContext.appContext.getSharedPreferences("tcr_sdk_plugin", Context.MODE_PRIVATE);
    }

    public static TcrSdkPlugin getInstance() {
        if (instance == null) {
            synchronized (TcrSdkPlugin.class) {
                if (instance == null) {
                    instance = new TcrSdkPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it needs no instance. Each call builds a new view bound to the given session.
     */
    public static TcrRenderView createTcrRenderView(Context context, TcrSession session,
            TcrRenderView.TcrRenderViewType type) {
        return new TcrRenderViewImpl(context, type, session);
    }

    /** The new session becomes the current one, which AndroidInstance's session calls use. */
    public TcrSession createTcrSession(TcrSessionConfig config, String sessionId) {
        TcrSessionImpl session = new TcrSessionImpl(config, sessionId);
        // Each new session replaces the previous one as the current session, even if the previous
        // one is still running.
        tcrSession = session;
        return session;
    }

    public TcrSessionImpl getTcrSession() {
        return tcrSession;
    }

    /**
     * After this, getTcrSession() returns null until another session is created.
     */
    public void clearTcrSession() {
        tcrSession = null;
    }

    public synchronized AndroidInstanceImpl getAndroidInstance() {
        if (androidInstance == null) {
            androidInstance = new AndroidInstanceImpl();
        }
        return androidInstance;
    }

    public synchronized EGLContext getEGLContext() {
        return eglContext;
    }

    public synchronized void setEGLContext(EGLContext context) {
        LogUtils.i(TAG, "setEGLContext() " + context);
        eglContext = context;
    }

    /**
     * One EglBase is created on first use, and every caller shares its context.
     */
    public synchronized EglBase.Context getEglBaseContext() {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        return eglBase.getEglBaseContext();
    }

    /**
     * The queue is created and started once with a disk cache in the app's cache directory, then
     * reused by every request.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // HttpURLConnection stack, as Volley.newRequestQueue picks on every current Android.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(TcrSdkContext.appContext.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * The emulator or x86-ABI check runs once, and its result is cached.
     */
    public synchronized boolean isEmulatorOrX86() {
        if (emulatorOrX86 == null) {
            emulatorOrX86 = EmulatorDetector.isEmulator(TcrSdkContext.appContext) || EmulatorDetector.hasX86Abi();
        }
        return emulatorOrX86;
    }
}
