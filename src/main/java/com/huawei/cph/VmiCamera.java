/*
 * Bridges a client camera to the remote device. Each incoming command code is turned by
 * createProto into a request object, and its build method writes the response into a buffer while
 * updating the camera id and preview size held on this camera. sendFrame pushes raw or encoded
 * frames through injectData and counts them in frameStats. Parameter strings travel as
 * semicolon-separated key=value lists, read by parseParameters and rebuilt by flattenParameters.
 * FrameData copies the stored camera id when it is constructed, so a preview should be opened
 * before frames are wrapped.
 */
package com.huawei.cph;

import android.content.Context;
import android.text.TextUtils;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.FrameStats;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class VmiCamera extends VmiDevice {
    /**
     * Counts the frames and stream samples sent, and is reset each time a preview opens so the
     * counts cover one preview session.
     */
    private final FrameStats frameStats;
    /**
     * Camera id of the last opened preview, copied into the channel of each new FrameData.
     */
    private short cameraId;
    /**
     * Preview size, set both by OpenPreview from the request and by SetCameraParam from its
     * preview-size value; whichever ran last wins.
     */
    private short previewHeight;
    private short previewWidth;

    public VmiCamera() {
        super("VmiCamera", 1);
        this.frameStats = new FrameStats(TAG, 2);
    }

    /**
     * These static accessors and the matching setters below let the inner request classes read and
     * write this camera's private state through the instance passed in.
     */
    public static FrameStats getFrameStats(VmiCamera cam) {
        return cam.frameStats;
    }

    public static short getCameraId(VmiCamera cam) {
        return cam.cameraId;
    }

    public static short getPreviewWidth(VmiCamera cam) {
        return cam.previewWidth;
    }

    public static short getPreviewHeight(VmiCamera cam) {
        return cam.previewHeight;
    }


    @Override
    public VmiProto createProto(int command) {
        // Command codes 1 to 5 and 7 each map to a request object; any other code, including 6,
        // gives null, so callers must handle an unknown command.
        switch (command) {
            case 1:
                return new GetCameraParam();
            case 2:
                return new SetCameraParam();
            case 3:
                return new GetCameraInfo();
            case 4:
                return new OpenPreview();
            case 5:
                return new ClosePreview();
            case 7:
                return new GetCameraSize();
            default:
                return null;
        }
    }

    /**
     * Answers a parameter query with the capability string for the requested channel.
     */
    public class GetCameraParam extends VmiProto {
        public String parameters;
        public short reserved;

        public GetCameraParam() {
        }

        @Override
        public int build(ByteBuffer buffer) {
            this.reserved = 0;
            // Asks the subclass for this channel's capabilities; a null or empty result falls back
            // to the built-in defaults.
            this.parameters = VmiCamera.this.getCameraCapabilities(this.channel);

            if (TextUtils.isEmpty(this.parameters)) {
                this.parameters = VmiCamera.defaultParameters(ContextHolder.getContext());
                Log.info("VmiCamera", "Use default Camera.flatten cameraId=" + ((int) this.channel));
            } else {
                Log.info("VmiCamera", "Use client's Camera.flatten cameraId=" + ((int) this.channel));
            }
            // The returned position is the number of bytes written when the buffer started at
            // position 0.
            writeTo(buffer);
            return buffer.position();
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            // Encodes with the platform default charset, and the length below counts these encoded
            // bytes, not the string's characters.
            byte[] parametersByte = this.parameters.getBytes();
            // Sets bit 0x1000 in the command code before the header is written, as every response
            // class here does.
            this.command = (short) (this.command | 4096);
            // Length is the 16 header bytes plus the 2-byte reserved field plus the parameter
            // bytes, so 100 parameter bytes give 118.
            this.length = 18 + parametersByte.length;
            super.writeTo(buffer);
            buffer.putShort(this.reserved);
            buffer.put(parametersByte);
        }

        @Override
        public String describe() {
            return this + "," + this.reserved + "," + this.parameters;
        }
    }

    /**
     * Splits on ';' and then splits each piece at its first '=', so "a=b=c" yields key a with
     * value "b=c", and pieces without '=' are dropped. LinkedHashMap keeps the input order, and a
     * repeated key keeps its first position but takes the later value.
     */
    public static Map<String, String> parseParameters(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        splitter.setString(s);

        for (String kv : splitter) {
            int pos = kv.indexOf('=');
            if (pos == -1) {
                continue;
            }
            map.put(kv.substring(0, pos), kv.substring(pos + 1));
        }
        return map;
    }

    /**
     * Receives a parameter string from the remote side and responds with a reserved short; the
     * string's preview-size value updates the stored preview size.
     */
    public class SetCameraParam extends VmiProto {
        public String params;
        public short reserved;

        public SetCameraParam() {
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command | 4096);
            this.length = 18;
            super.writeTo(buffer);
            buffer.putShort(this.reserved);
        }

        @Override
        public void readFrom(ByteBuffer buffer) {
            super.readFrom(buffer);
            // Everything after the header is the parameter string, and a single trailing zero byte
            // is dropped so the terminator does not end up in params.
            int len = buffer.remaining();
            byte[] temp = new byte[len];
            buffer.get(temp);
            if (temp[len - 1] == 0) {
                len--;
            }
            this.params = new String(temp, 0, len);
        }

        @Override
        public String describeFrame() {
            return this + "," + this.params;
        }

        @Override
        public String describe() {
            return this + "," + this.reserved;
        }

        @Override
        public int build(ByteBuffer byteBuffer) {
            try {
                reserved = 0;
                writeTo(byteBuffer);
                return byteBuffer.position();
            } finally {
                // The finally block runs after writeTo, even if writing throws. For example,
                // preview-size=1280x720 splits on 'x' into width 1280 and height 720; a missing or
                // empty value leaves the previous size in place.
                Map<String, String> values = parseParameters(this.params);
                String strValue = values.get("preview-size");
                if (!TextUtils.isEmpty(strValue)) {
                    String[] splitStr = strValue.split("x");
                    setPreviewWidth(VmiCamera.this, Short.valueOf(splitStr[0]).shortValue());
                    setPreviewHeight(VmiCamera.this, Short.valueOf(splitStr[1]).shortValue());
                    Log.info(VmiCamera.this.TAG, "prev_width=" + getPreviewWidth(VmiCamera.this) + ", prev_heigth=" + getPreviewHeight(VmiCamera.this));
                }
            }
        }

    }


    /**
     * Facing and orientation come only from the channel: channel 0 gives facing 0 and orientation
     * 90, while any nonzero channel, such as 1, gives orientation 270.
     */
    public static class GetCameraInfo extends VmiProto {
        public byte facing;
        public short orientation;
        public short reserved;

        public GetCameraInfo() {
        }

        @Override
        public int build(ByteBuffer buffer) {
            this.reserved = 0;
            this.facing = (byte) this.channel;
            this.orientation = (short) ((this.facing == 0) ? 90 : 270);
            writeTo(buffer);
            return buffer.position();
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command | 4096);
            // Length is 16 header bytes + 2 reserved + 1 facing + 2 orientation = 21.
            this.length = 21;
            super.writeTo(buffer);
            buffer.putShort(this.reserved);
            buffer.put(this.facing);
            buffer.putShort(this.orientation);
        }

        @Override
        public String describe() {
            return this + "," + this.reserved + "," + this.facing + "," + this.orientation;
        }
    }


    /**
     * Starts a preview: readFrom takes width, height and rotation from the request, and build
     * records them on the camera before writing the result.
     */
    public class OpenPreview extends VmiProto {
        public short frameHeight;
        public short frameRotation;
        public short frameWidth;
        public short result;

        public OpenPreview() {
        }

        @Override
        public int build(ByteBuffer buffer) {

            try {
                // Stores the channel as the camera id, so FrameData objects created later are
                // tagged with it.
                setCameraId(VmiCamera.this,channel);
                setPreviewWidth(VmiCamera.this,frameWidth);
                setPreviewHeight(VmiCamera.this,frameHeight);
                result = 0;
                writeTo(buffer);

                return buffer.position();
            } finally {
                // Runs after writeTo, even if writing fails: the statistics restart for the new
                // preview, and then the subclass receives the id, width, height and rotation.
                getFrameStats(VmiCamera.this).reset();
                VmiCamera.this.cameraOnOpened(VmiCamera.getCameraId(VmiCamera.this), this.frameWidth, this.frameHeight, this.frameRotation);
            }
        }

        @Override
        public String describeFrame() {
            return this + "," + frameWidth + "," + frameHeight + "," + frameRotation;
        }

        @Override
        public String describe() {
            return this + "," + result;
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command | 4096);
            this.length = 18;
            super.writeTo(buffer);
            buffer.putShort(this.result);
        }

        @Override
        public void readFrom(ByteBuffer buffer) {
            super.readFrom(buffer);
            // Three shorts follow the header in this order: width, height, rotation.
            this.frameWidth = buffer.getShort();
            this.frameHeight =buffer.getShort();
            this.frameRotation = buffer.getShort();

        }
    }

    public class ClosePreview extends VmiProto {
        public short reserved;

        public ClosePreview() {
        }

        /**
         * The finally block notifies the subclass through cameraOnClosed even if writing the
         * response throws.
         */
        @Override
        public int build(ByteBuffer buffer) {
            try {
                reserved = 0;
                writeTo(buffer);
                return buffer.position();
            } finally {
                VmiCamera.this.cameraOnClosed();
            }
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command | 4096);
            this.length = 18;
            super.writeTo(buffer);
            buffer.putShort(this.reserved);
        }


        @Override
        public String describe() {
            return this + "," + this.reserved;
        }
    }


    /**
     * Responds with three fixed shorts, 0, -1 and -1, and uses none of the camera state; length is
     * 16 + 3×2 = 22.
     */
    public class GetCameraSize extends VmiProto {
        public short firstValue;
        public short secondValue;
        public short thirdValue;

        public GetCameraSize() {
        }


        @Override
        public int build(ByteBuffer buffer) {
            firstValue = 0;
            secondValue = -1;
            thirdValue = -1;
            writeTo(buffer);
            return buffer.position();
        }

        @Override
        public void writeTo(ByteBuffer buffer) {
            this.command = (short) (this.command|0x1000);
            this.length = 22;
            super.writeTo(buffer);
            buffer.putShort(this.firstValue);
            buffer.putShort(this.secondValue);
            buffer.putShort(this.thirdValue);
        }

        @Override
        public String describe() {
            return this + "," + firstValue + "," + secondValue + "," + thirdValue;
        }
    }

    /**
     * Each static setter stores the value on the given camera and returns it unchanged.
     */
    public static short setCameraId(VmiCamera cam, short s) {
        cam.cameraId = s;
        return s;
    }

    public static short setPreviewWidth(VmiCamera cam, short s) {
        cam.previewWidth = s;
        return s;
    }

    public static short setPreviewHeight(VmiCamera cam, short s) {
        cam.previewHeight = s;
        return s;
    }


    /**
     * Builds the fallback capability string: the fixed template is parsed into an ordered map, six
     * size keys are overwritten, and the map is flattened again. Because put on an existing key
     * keeps that key's position, the result lists keys in the template's order with only those
     * values changed.
     */
    public static String defaultParameters(Context context) {

        Map<String, String> map = parseParameters("preview-size=1920x1080;video-size=1920x1080;preferred-preview-size-for-video=1920x1080;preview-size-values=1920x1080,1600x720,1536x864,1440x1080,1280x960,1280x720,960x720,960x540,720x720,720x540,640x480,640x360,736x412,544x408,480x360,400x400,352x288,320x240,208x144,176x144;video-size-values=1920x1080,1600x720,1536x864,1440x1080,1280x960,1280x720,960x720,960x540,720x720,720x540,640x480,640x360,736x412,544x408,480x360,400x400,352x288,320x240,208x144,176x144;preview-format=yuv420sp;preview-format-values=yuv420p,yuv420sp;preview-frame-rate=30;preview-fps-range=14000,30000;preview-fps-range-values=(12000,12000),(14000,14000),(12000,15000),(15000,15000),(14000,20000),(20000,20000),(24000,24000),(14000,25000),(25000,25000),(14000,30000),(30000,30000);preview-frame-rate-values=12,14,15,20,24,25,30;picture-size=3264x2448;picture-size-values=3264x2448,3264x1840,3264x1472,2448x2448,2048x1536,1920x1080,1280x720,640x480,320x240;picture-format=jpeg;picture-format-values=jpeg;jpeg-thumbnail-width=512;jpeg-thumbnail-height=384;jpeg-thumbnail-size-values=0x0,208x208,512x256,528x256,512x288,480x320,528x352,512x384,512x512;jpeg-thumbnail-quality=90;jpeg-quality=90;rotation=0;whitebalance=auto;whitebalance-values=auto,incandescent,fluorescent,daylight,cloudy-daylight;effect=none;effect-values=none;antibanding=auto;antibanding-values=auto,50hz,60hz;scene-mode=auto;scene-mode-values=auto,action,portrait,landscape,night,night-portrait,theatre,beach,snow,fireworks,candlelight,;flash-mode=off;flash-mode-values=off,auto,on,torch;focus-mode=auto;focus-mode-values=infinity,auto,macro,continuous-video,continuous-picture;max-num-focus-areas=1;focus-areas=(0,0,0,0,0);focal-length=2.48;horizontal-view-angle=72.7828;vertical-view-angle=57.8654;exposure-compensation=0;max-exposure-compensation=4;min-exposure-compensation=-4;exposure-compensation-step=0.5;auto-exposure-lock=false;auto-exposure-lock-supported=true;auto-whitebalance-lock=false;auto-whitebalance-lock-supported=true;max-num-metering-areas=1;metering-areas=(0,0,0,0,0);zoom=0;max-zoom=99;zoom-ratios=100,109,118,127,136,145,154,163,172,181,190,200,209,218,227,236,245,254,263,272,281,290,299,309,318,327,336,345,354,363,372,381,390,399,409,418,427,436,445,454,463,472,481,490,499,509,518,527,536,545,554,563,572,581,590,599,609,618,627,636,645,654,663,672,681,690,699,709,718,727,736,745,754,763,772,781,790,799,809,818,827,836,845,854,863,872,881,890,899,909,918,927,936,945,954,963,972,981,990,999;zoom-supported=true;smooth-zoom-supported=false;focus-distances=Infinity,Infinity,Infinity;max-num-detected-faces-hw=10;max-num-detected-faces-sw=0;video-frame-format=android-opaque;recording-hint=false;video-stabilization=false;video-stabilization-supported=false;video-snapshot-supported=false");

        // Always use 1280x720 as preview, video and picture size.
        map.put("preview-size", "1280x720");
        map.put("preferred-preview-size-for-video", "1280x720");
        // Set supported preview sizes.
        map.put("preview-size-values", "1920x1080,1280x720");
        map.put("video-size", "1280x720");
        // Set supported video sizes.
        map.put("video-size-values", "1920x1080,1280x720");
        map.put("picture-size", "1280x720");
        // Set supported picture sizes.
        map.put("picture-size-values", "1920x1080,1280x720");

        return flattenParameters(map);
    }

    @Override
    public boolean sendFrame(FrameSample yuv) {
        frameStats.recordFrame(yuv);
        return injectData(yuv.data);
    }


    @Override
    public boolean sendFrame(StreamSample h264) {
        frameStats.recordStream(h264);
        // Config and key frames are logged with their byte count, but all three branches inject
        // the same data, so the checks affect only logging.
        if (h264.isConfigFrame()) {
            Log.info(this.TAG, "STREAM_CONFIG_FRAME=" + h264.data.remaining());
            return injectData(h264.data);
        } else if (!h264.isKeyFrame()) {
            return injectData(h264.data);
        } else {
            Log.info(this.TAG, "STREAM_KEY_FRAME=" + h264.data.remaining());
            return injectData(h264.data);
        }
    }

    /**
     * Joins the entries as key=value; in the map's iteration order and then removes the final ';',
     * so {a=1, b=2} becomes "a=1;b=2".
     */
    public static String flattenParameters(Map<String, String> map) {
        StringBuilder finalParams = new StringBuilder(128);
        for (String key : map.keySet()) {
            finalParams.append(key);
            finalParams.append("=");
            finalParams.append(map.get(key));
            finalParams.append(";");
        }
        finalParams.deleteCharAt(finalParams.length() - 1);
        return finalParams.toString();
    }

    @Override
    public VmiProto createFrameData(ByteBuffer byteBuffer) {
        return new FrameData(byteBuffer);
    }

    /**
     * Header for camera payloads: kind 1, command 8, device type 1, and the channel set to the
     * camera id current at construction.
     */
    public class FrameData extends VmiProto {
        public final ByteBuffer buffer;

        public FrameData(ByteBuffer byteBuffer) {
            this.kind = 1;
            this.command = 8;
            this.deviceType = 1;
            this.channel = VmiCamera.getCameraId(VmiCamera.this);
            // Keeps the caller's buffer itself rather than a copy, and writeTo consumes it by
            // advancing its position to its limit.
            this.buffer = byteBuffer;
        }

        @Override
        public void writeTo(ByteBuffer byteBuffer) {
            // Length is the 16-byte header plus the payload bytes still remaining, so 1000 bytes
            // give 1016. After the copy, the output buffer is flipped so it reads from the start.
            this.length = this.buffer.remaining() + 16;
            super.writeTo(byteBuffer);
            ((Buffer) byteBuffer.put(this.buffer)).flip();
        }
    }

    /**
     * Subclass hooks: capabilities for a channel (null or empty selects the defaults) and
     * notifications when a preview opens or closes.
     */
    public abstract String getCameraCapabilities(int cameraId);
    public abstract void cameraOnOpened(int cameraId, int previewWidth, int previewHeight, int previewFps);

    public abstract void cameraOnClosed();
}
