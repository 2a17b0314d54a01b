/*
 * Java binding for a native YUV conversion library. It defines FOURCC codes for the four YUV
 * layouts used by FrameConverter, thin wrappers that call native routines with 0 for every stride
 * argument, and JNI declarations for conversions among RGB-family, I420, NV12 and NV21 layouts,
 * plus I420 rotation and scaling. The FOURCC constants are built once during class initialization
 * by fourcc and compared by value, as in fourccName. The native methods work only once the library
 * implementing them is loaded into the process; before that, each call throws
 * UnsatisfiedLinkError.
 */
package com.cylara.acsdk.libyuv;

import java.nio.ByteBuffer;

/**
 * Silences Android Lint's check for native methods whose JNI implementation it cannot find in the
 * project sources.
 */
@SuppressWarnings("JniMissingFunction")
public final class LibYUV {

    /**
     * Each code packs its four characters little-endian; for I420, 'I','4','2','0' are
     * 0x49,0x34,0x32,0x30, giving 0x30323449.
     */
    public static final int FOURCC_I420 = LibYUV.fourcc('I', '4', '2', '0');
    public static final int FOURCC_NV21 = LibYUV.fourcc('N', 'V', '2', '1');
    public static final int FOURCC_NV12 = LibYUV.fourcc('N', 'V', '1', '2');
    public static final int FOURCC_YV12 = LibYUV.fourcc('Y', 'V', '1', '2');

    private static int fourcc(char a, char b, char c, char d) {
        // a fills the low byte, b the next byte, c the third and d the top byte.
        return ((b << 8) | a) | (((c << 16) | (d << 24)) & 0xFFFFFFFF);
    }

    /**
     * Byte size of an I420 frame, a full-size luma plane plus two quarter-size chroma planes;
     * 1280x720 gives 921600 * 3 / 2 = 1382400. The product is computed in int, so width * height *
     * 3 must stay below 2^31.
     */
    public static int i420Size(int width, int height){
        return (width * height * 3) >> 1;
    }

    /**
     * These wrappers call the native routine with 0 for both stride arguments and return its int
     * result unchanged.
     */
    public static int nv12ToI420(ByteBuffer src, ByteBuffer dst, int width, int height){
        return NV12ToI420(src, 0, dst,0, width, height);
    }

    /**
     * FrameConverter calls this with a destination that obtainBuffer has sized for at least the
     * larger of the input and output frames.
     */
    public static int scaleI420(ByteBuffer src, int srcWidth, int srcHeight, ByteBuffer dst, int dstWidth, int dstHeight) {
        return I420Scale(src, srcWidth, srcHeight, 0, dst, dstWidth, dstHeight, 0);
    }

    public static  int nv21ToI420(ByteBuffer src, ByteBuffer dst, int width, int height) {
        return NV21ToI420(src, 0, dst, 0, width, height);
    }

    public static  int i420ToNv21(ByteBuffer src, ByteBuffer dst, int width, int height) {
        return I420ToNV21(src, 0, dst,0, width, height);
    }

    public static  int i420ToNv12(ByteBuffer src, ByteBuffer dst, int width, int height) {
        return I420ToNV12(src, 0, dst,0, width, height);
    }

    /**
     * Returns the short name of one of the four codes defined above, or UNKNOWN for any other
     * value.
     */
    public static String fourccName(int fourcc) {
        if(fourcc == FOURCC_I420) {
            return "I420";
        }else if(fourcc == FOURCC_NV21) {
            return "NV21";
        } else if(fourcc == FOURCC_NV12) {
            return "NV12";
        }else if(fourcc == FOURCC_YV12) {
            return "YV12";
        } else {
            return "UNKNOWN";
        }
    }
    /**
     * Each declaration below is bound to native code through JNI, and its int result is passed
     * back as the native routine returns it.
     */
    private static native void nativeClassInit();
    public static native int version();
    /**
     * RGB-family to YUV converters: each takes a packed source with its stride, a destination with
     * its stride, and the frame size.
     */
    public static native int ARGBToI420(ByteBuffer src_argb, int src_stride_argb,
                                 ByteBuffer dst_i420, int dst_stride_i420,
                                 int width, int height);

    public static native int ARGBToNV12(ByteBuffer src_argb, int src_stride_argb,
                                 ByteBuffer dst_nv12, int dst_stride_nv12,
                                 int width, int height);

    public static native int ARGBToNV21(ByteBuffer src_argb, int src_stride_argb,
                                 ByteBuffer dst_nv21, int dst_stride_nv21,
                                 int width, int height);

    public static native int ABGRToNV12(ByteBuffer src_abgr, int src_stride_abgr,
                                 ByteBuffer dst_nv12, int dst_stride_nv12,
                                 int width, int height);

    public static native int ABGRToNV21(ByteBuffer src_abgr, int src_stride_abgr,
                                 ByteBuffer dst_nv21, int dst_stride_nv21,
                                 int width, int height);

    public static native int ABGRToI420(ByteBuffer src_abgr, int src_stride_abgr,
                                 ByteBuffer dst_i420, int dst_stride_i420,
                                 int width, int height);

    public static native int BGRAToI420(ByteBuffer src_bgra, int src_stride_bgra,
                                 ByteBuffer dst_i420, int dst_stride_i420,
                                 int width, int height);

    public static native int RGBAToI420(ByteBuffer src_rgba, int src_stride_rgba,
                                 ByteBuffer dst_i420, int dst_stride_i420,
                                 int width, int height);

    public static native int RGB24ToI420(ByteBuffer src_rgb24, int src_stride_rgb24,
                                 ByteBuffer dst_i420, int dst_stride_i420,
                                 int width, int height);
    /**
     * The reverse direction, from an I420 frame to packed RGB-family layouts, with the same
     * argument order.
     */
    public static native int I420ToARGB(ByteBuffer src_i420, int src_stride_i420,
                                 ByteBuffer dst_argb, int dst_stride_argb,
                                 int width, int height);

    public static native int I420ToABGR(ByteBuffer src_i420, int src_stride_i420,
                                 ByteBuffer dst_abgr, int dst_stride_abgr,
                                 int width, int height);
    public static native int I420ToRGB24(ByteBuffer src_i420, int src_stride_i420,
                                 ByteBuffer dst_rgb24, int dst_stride_rgb24,
                                 int width, int height);

    /**
     * I420 to semi-planar converters, reached from FrameConverter through i420ToNv12 and
     * i420ToNv21.
     */
    public static native int I420ToNV12(ByteBuffer src_i420, int src_stride_i420,
                                 ByteBuffer dst_nv12, int dst_stride_nv12,
                                 int width, int height);

    public static native int I420ToNV21(ByteBuffer src_i420, int src_stride_i420,
                                 ByteBuffer dst_nv21, int dst_stride_nv21,
                                 int width, int height);
    /**
     * Semi-planar to I420 converters, reached through nv12ToI420 and nv21ToI420.
     */
    public static native int NV12ToI420(ByteBuffer src_nv12, int src_stride_nv12,
                                 ByteBuffer dst_i420, int dst_stride_i420,
                                 int width, int height);
    public static native int NV21ToI420(ByteBuffer src_nv21, int src_stride_nv21,
                                 ByteBuffer dst_i420, int dst_stride_i420,
                                 int width, int height);
    public static native int NV12ToRGB24(ByteBuffer src_nv12, int src_stride_nv12,
                                 ByteBuffer dst_rgb24, int dst_stride_rgb24,
                                 int width, int height);

    public static native int NV21ToRGB24(ByteBuffer src_nv21, int src_stride_nv21,
                                 ByteBuffer dst_rgb24, int dst_stride_rgb24,
                                 int width, int height);

    /**
     * Unlike the converters above, this takes only a source buffer and returns nothing.
     */
    public static native void NV12ToNV21(ByteBuffer src_nv12, int src_stride_nv12,
                                 int width, int height);

    /**
     * Rotates an I420 frame by mode. FrameConverter passes the source size, a destination with
     * width and height swapped, 0 for both strides, and its caller's rotation unchanged as mode.
     */
    public static native int I420Rotate(ByteBuffer i420_src, int src_width,
                                 int src_height, int src_stride_0,
                                 ByteBuffer i420_dst, int dst_width,
                                 int dst_height, int dst_stride_0,
                                 int mode);

    /**
     * Resizes an I420 frame from the source size to the destination size; scaleI420 passes 0 for
     * both strides.
     */
    public static native int I420Scale(ByteBuffer i420_src, int src_width,
                                 int src_height, int src_stride_0,
                                 ByteBuffer i420_dst, int dst_width,
                                 int dst_height, int dst_stride_0);

    /**
     * Takes the same arguments in the same order as I420Scale, for NV12 frames.
     */
    public static native int NV12Scale(ByteBuffer nv12_src, int src_width,
                                 int src_height, int src_stride_0,
                                 ByteBuffer nv12_dst, int dst_width,
                                 int dst_height, int dst_stride_0);


}
