/*
 * Converts one raw YUV frame to another size, orientation and pixel layout by way of I420. convert
 * first brings the input into I420 with toI420. It then rotates the frame by the caller's mode
 * when input and output orientations differ, scales it when the sizes still differ, and finally
 * writes the target layout into the caller's buffer with convertFromI420. setInput and setOutput
 * must both be called before convert, because every step, and the sizing of the scratch buffers,
 * reads those fields. The three scratch buffers are instance fields kept between calls and grown
 * only when a frame needs more room.
 */
package com.cylara.acsdk.libyuv;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

public final class FrameConverter {
    /**
     * Input description set by setInput: a FOURCC code from LibYUV and the frame size in pixels.
     */
    private int inputFormat;
    private int inputWidth;
    private int inputHeight;


    /**
     * Target description set by setOutput; its width and height also decide whether convert
     * rotates or scales.
     */
    private int outputFormat;
    private int outputWidth;
    private int outputHeight;


    /**
     * Scratch buffers reused across convert calls and grown by obtainBuffer: one holds the I420
     * copy of the input, one the scaled frame and one the rotated frame.
     */
    private ByteBuffer convertBuffer;
    private ByteBuffer scaledBuffer;
    private ByteBuffer rotatedBuffer;


    /**
     * Maps a MediaCodec color format to a FOURCC code: planar YUV420 becomes I420 and semi-planar
     * becomes NV12; any other value throws RuntimeException.
     */
    public static int toLibYuvFormat(int imageFormat) {
        switch (imageFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return LibYUV.FOURCC_I420;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return LibYUV.FOURCC_NV12;

            default:
                throw new RuntimeException("Not match any format");
        }
    }

    /**
     * Does the same mapping for android.graphics.ImageFormat values, covering only NV21 and YV12;
     * any other value throws.
     */
    public static int fromImageFormat(int imageFormat){
        switch (imageFormat) {
            case ImageFormat.NV21:
                return LibYUV.FOURCC_NV21;
            case ImageFormat.YV12:
                return LibYUV.FOURCC_YV12;
            default:
                throw new RuntimeException("Not match any format");
        }
    }

    /**
     * Returns the frame in I420 layout. YV12, NV12 and NV21 are written into convertBuffer; any
     * other format, I420 included, returns src itself unchanged.
     */
    private ByteBuffer toI420(ByteBuffer src, int srcFormat, int width, int height) {
        ByteBuffer i420 = src;
        int bufSize = width * height;
        int i420Size = (bufSize * 3) >> 1;
        if(srcFormat == LibYUV.FOURCC_YV12) {
            i420 = obtainBuffer(convertBuffer);
            convertBuffer = i420;

            //yvu order to i420
            int ysize = bufSize;
            // Each chroma plane is a quarter of the luma plane; for 640x480, ysize is 307200,
            // cw_size is 76800, V starts at 307200 and U at 384000.
            int cw_size = ysize >> 2;
            int pos_y = 0;
            int pos_v = pos_y + ysize;
            int pos_u = pos_v + cw_size;

            src.limit(pos_v).position(pos_y);//copy Y

            i420.put(src);

            // Copying U before V reorders YV12's Y,V,U planes into I420's Y,U,V; each put advances
            // i420's position past the bytes just written.
            src.limit(pos_u+cw_size).position(pos_u); //copy u
            i420.put(src);

            src.limit(pos_u).position(pos_v); //copy v
            i420.put(src);

        }else if(srcFormat == LibYUV.FOURCC_NV12){
            i420 = obtainBuffer(convertBuffer);
            convertBuffer = i420;
            LibYUV.nv12ToI420(src, i420, width, height);
        }else if(srcFormat == LibYUV.FOURCC_NV21) {
            i420 = obtainBuffer(convertBuffer);
            convertBuffer = i420;
            LibYUV.nv21ToI420(src, i420, width, height);
        }

        // Rewinds both buffers to a view of exactly one I420 frame so the next stage reads from
        // offset 0; in the pass-through case both are the same buffer.
        src.limit(i420Size).position(0);
        i420.limit(i420Size).position(0);

        return i420;
    }

    public void setOutput(int fmt, int width, int height) {
        outputFormat = fmt;
        outputWidth = width;
        outputHeight = height;
    }

    public void setInput(int fmt, int width, int height){
        inputFormat = fmt;
        inputWidth = width;
        inputHeight = height;
    }

    public ByteBuffer convert(ByteBuffer inBuffer, ByteBuffer outBuffer, int rotation) {
        ByteBuffer scr = inBuffer;

        scr = toI420(scr, inputFormat, inputWidth, inputHeight);

        /// rotate
        int width = inputWidth;
        int height = inputHeight;

        // Rotates only when one side is landscape and the other portrait; a square input or
        // output, or matching orientations, skip this step. For 1280x720 in and 720x1280 out, the
        // frame is rotated to 720x1280 and the scale step is then skipped.
        if((width > height && outputWidth < outputHeight) || (width < height && outputWidth > outputHeight)) {
            rotatedBuffer = obtainBuffer(rotatedBuffer);
            LibYUV.I420Rotate(scr, width, height, 0 , rotatedBuffer, height, width, 0, rotation);
            scr = rotatedBuffer;
            // Width and height swap; height takes inputWidth because width has just been
            // overwritten.
            width = height;
            height = inputWidth;
        }

        //// scale
        if(width != outputWidth || height != outputHeight) {
            // Scaling runs only if the size, after any rotation, still differs from the output
            // size, and it leaves the frame at exactly outputWidth x outputHeight.
            scaledBuffer = obtainBuffer(scaledBuffer);
            LibYUV.scaleI420(scr, width, height, scaledBuffer, this.outputWidth, this.outputHeight);

            width = outputWidth;
            height = outputHeight;
            scr = scaledBuffer;
        }

        //// convert format
        return convertFromI420(scr, outBuffer, this.outputFormat, width, height);
    }

    /**
     * Writes the I420 frame into outBuffer in the requested layout and returns outBuffer;
     * outBuffer is cleared first, so its earlier content and position are discarded.
     */
    private static ByteBuffer convertFromI420(ByteBuffer inBuffer, ByteBuffer outBuffer, int outFmt, int width, int height){
        ByteBuffer scr = inBuffer;
        int bufSize = width * height;
        int i420Size = (bufSize * 3) >> 1;
        ByteBuffer buffer = outBuffer;
        buffer.clear();
        if(outFmt == LibYUV.FOURCC_I420){
            scr.limit(i420Size).position(0);
            buffer.put(scr);
        }else if(outFmt == LibYUV.FOURCC_YV12) {
            int ysize = bufSize;
            int cw_size = ysize >> 2;
            int pos_y = 0;
            int pos_v = pos_y + ysize;
            int pos_u = pos_v + cw_size;

            scr.limit(pos_v).position(pos_y);//copy Y

            buffer.put(scr);

            // The offsets follow YV12 naming, so the quarter-plane at pos_u, which holds I420's V,
            // is written right after Y, followed by the one at pos_v; that swap gives Y,V,U.
            scr.limit(pos_u+cw_size).position(pos_u); //copy v
            buffer.put(scr);

            scr.limit(pos_u).position(pos_v); //copy u
            buffer.put(scr);
        } else if(outFmt == LibYUV.FOURCC_NV12) {
            LibYUV.i420ToNv12(scr, buffer, width, height);
        } else if(outFmt == LibYUV.FOURCC_NV21) {
            LibYUV.i420ToNv21(scr, buffer, width, height);
        }
        // Both buffers are left as a one-frame view starting at 0, so the caller can read the
        // result without flipping it.
        scr.limit(i420Size).position(0);
        buffer.limit(i420Size).position(0);
        return buffer;
    }

    /**
     * Each buffer is allocated as a direct buffer large enough for the bigger of the input
     * and output I420 frames. Later calls reuse it, and allocate a larger one when the sizes grow
     * beyond its capacity.
     */
    private ByteBuffer obtainBuffer(ByteBuffer src) {
        int inSize = LibYUV.i420Size(inputWidth, inputHeight);
        int outSize = LibYUV.i420Size(outputWidth, outputHeight);
        int size = Math.max(inSize, outSize);
        ByteBuffer buffer = (src == null || src.capacity() < size) ? ByteBuffer.allocateDirect(size) : src;
        // The cast is needed because clear() is declared in Buffer with a Buffer return type, and
        // ByteBuffer only overrides it with its own type from Java 9 on.
        return (ByteBuffer) buffer.clear();
    }
}
