/*
 * Wraps a native EGL renderer that draws either a raw frame buffer or an external texture fed by a
 * SurfaceTexture onto an output Surface, then swaps buffers and can pass read-back pixels to a
 * PixelSink. draw returns false until setOutputSurface has been called. Calling
 * createSurface(true) switches draw from the buffer path to the texture path. release frees only
 * the Java-side surface, SurfaceTexture and texture, while destroy also drops the native output
 * surface and the native object.
 */
package com.cylara.acsdk.gles;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.utils.PixelSink;

import java.nio.ByteBuffer;

public class EglRender {
    private final long mNativeHandle;
    public PixelSink pixelSink;
    /**
     * Gates draw; set by setOutputSurface and cleared by releaseOutputSurface.
     */
    public boolean outputSet;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public int textureId;

    public native static void nativeClassInit();

    private static native long nativeAlloc(long shared_egl_core, int poolSize);

    public native long nativeGetSharedEglCore();

    public native void nativeFree();

    public native void nativeSetInputFormat(int format);
    public native boolean nativeDrawTex(int target, int tex, int format);
    public native boolean nativeDrawBuffer(ByteBuffer buffer, int format);
    public native void nativeSetOutputSurface(Surface surface, int flags, int interval);
    public native FrameSample nativeReadPixels();

    public native void nativeReleaseOutputSurface();
    public native boolean nativeSwapBuffers();
    public native void nativeMakeCurrent();
    public native void nativeSetTexInfo(int w, int h, int fmt, int stride);

    public void release() {
        if (surface!=null) {
            surface.release();
            surface = null;
        }

        if (surfaceTexture!=null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        // GL texture name 0 is reserved, so a positive id means a texture was created here and
        // still needs deleting.
        if (textureId>0) {
            GlTextures.deleteTexture(textureId);
            textureId = 0;
        }
    }

    /**
     * With tex false nothing is created and null is returned, leaving draw on the buffer path.
     */
    public Surface createSurface(boolean tex) {
        if (tex){
            textureId = GlTextures.createExternalTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surface = new Surface(surfaceTexture);
            return surface;
        }
        return null;
    }

    public void releaseOutputSurface() {
        nativeReleaseOutputSurface();
        outputSet = false;
    }

    public boolean drawAndSwap(ByteBuffer frameBuf, int flags) {
        // The && short-circuits, so buffers are swapped only when the draw reported success.
        return draw(frameBuf, flags) && nativeSwapBuffers();
    }

    public EglRender(long shared_egl_core, int pool_size) {
        mNativeHandle = nativeAlloc(shared_egl_core, pool_size);
    }

    public EglRender() {
        // Passes zero for both the shared EGL core and the pool size.
        this(0, 0);
    }

    public void destroy() {
        release();
        releaseOutputSurface();
        nativeFree();
    }

    public boolean draw(ByteBuffer frameBuf, int flags) {
        if (!outputSet) return false;

        try {
            // updateTexImage latches the newest frame queued on the SurfaceTexture into textureId
            // before the native draw samples it as an external OES texture; frameBuf is ignored on
            // this path.
            if (surfaceTexture!=null) {
                surfaceTexture.updateTexImage();
                return nativeDrawTex(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, flags);
            }
            return nativeDrawBuffer(frameBuf, flags);
        }finally {
            // Runs after either draw path, even when it fails or throws, but not after the early
            // outputSet return.
            dispatchPixels();
        }
    }

    public void setInputFormat(int format){
        nativeSetInputFormat(format);
    }

    public void setOutputSurface(Surface surface, int flags, int interval) {
        nativeSetOutputSurface(surface, flags, interval);
        outputSet = true;
    }

    public void setTexInfo(int width, int height, int format, int linesize){
        nativeSetTexInfo(width, height, format, linesize);
    }

    public void dispatchPixels() {
        if (pixelSink!=null && pixelSink.wantsPixels()){
            FrameSample sample = nativeReadPixels();
            if (sample!=null){
                pixelSink.onPixels(sample.data);
            }
        }
    }
}
