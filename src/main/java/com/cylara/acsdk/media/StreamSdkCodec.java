/*
 * Supplies the abstract base for stream filters built on Android's MediaCodec, plus static helpers
 * the filters share. Numeric codec ids map to MIME types, and the device's codec list decides the
 * choice: HEVC or Opus when a codec exists and fits the media's size or sample rate, otherwise AVC
 * or AAC. Output MediaFormat keys are copied into a FrameSample so later stages know sizes,
 * strides and pixel layout. Lifecycle calls on MediaCodec, Surface, AudioRecord, AudioTrack and
 * Camera are wrapped to log timing and turn exceptions into a false result, and
 * buildCodecCapabilitiesJson reports decoder limits per codec.
 */
package com.cylara.acsdk.media;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Range;
import android.view.Surface;

import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

import org.json.JSONObject;

@TargetApi(21)
public abstract class StreamSdkCodec extends StreamSdkBase {

    /**
     * The 4096-byte direct buffer is allocated once per instance and, being final, the same buffer
     * is kept for the object's whole lifetime.
     */
    public final ByteBuffer buffer = ByteBuffer.allocateDirect(4096);

    public boolean running;
    public int mediaFlags;
    /**
     * Nothing in this class creates or assigns the codec; it stays null until code outside this
     * class sets it.
     */
    public MediaCodec codec;
    /**
     * Built once in the constructor and never replaced, so its name and track flags are fixed at
     * construction.
     */
    public final StreamSdkFilter mcFilter;

    // 3 maps to 2, 1 maps to 1, anything else to 0
    public static int mapTrackMode(int flags) {
        // The tests use exact equality rather than bits, so flags 2 gives 0 and flags 7 gives 0,
        // not 2.
        if (3 == flags) {
            return 2;
        } else if (1 == flags) {
            return 1;
        } else {
            return 0;
        }
    }

    // Bit 2 maps to 3, bit 1 maps to 1, otherwise 0
    public static int mapMediaFlags(int flags) {
        // Bit value 2 is tested first, so flags 3 gives 3 and flags 5 gives 1; flags 4 has neither
        // bit and gives 0.
        if ((2 == (flags&2))) {
            return 3;
        } else if ((1 == (flags&1))) {
            return 1;
        } else {
            return 0;
        }
    }

    public StreamSdkCodec(final String TAG, int trackFlags, StreamSdkArgs args) {
        super(TAG, trackFlags, args);
        // A track flag of exactly 1 names the filter "aMCFilter"; every other value, including
        // combined flags, gives "vMCFilter". The raw trackFlags is passed on unchanged.
        mcFilter = new StreamSdkFilter((1 == trackFlags) ? "aMCFilter" : "vMCFilter", trackFlags);
    }

    public String currentCodecMimeType() {
        // Reads the "codec" integer from the inherited params; an id outside codecMimeType's table
        // yields null.
        return codecMimeType(params.getInt("codec"));
    }

    //
    // MediaCodec
    //
    public static String codecMimeType(int codecId)
    {
        String mime = null;
        // Ids 31 and 32 are video and 61 and 62 audio; any other id returns null, which callers
        // then pass straight to findCodecCapabilities.
        switch (codecId) {
            case 31: mime = MediaFormat.MIMETYPE_VIDEO_AVC; break;
            case 32: mime = MediaFormat.MIMETYPE_VIDEO_HEVC; break;
            case 61: mime = MediaFormat.MIMETYPE_AUDIO_AAC; break;
            case 62: mime = MediaFormat.MIMETYPE_AUDIO_OPUS; break;
            default: break;
        }
        return mime;
    }

    /**
     * Returns the capabilities of the first codec in list order whose encoder flag matches and
     * which lists the MIME type, or null when none does. It takes the first match, not the most
     * capable one.
     */
    public static MediaCodecInfo.CodecCapabilities findCodecCapabilities(String mime, boolean encoder) {
        MediaCodecInfo.CodecCapabilities caps = null;
        // The class targets API 21, but this branch keeps the older static MediaCodecList calls
        // for devices below that level.
        if (Build.VERSION.SDK_INT < 21) {
            for (int i = 0, N = MediaCodecList.getCodecCount(); i < N; i++) {
                MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
                if (codec.isEncoder() != encoder) {
                    continue;
                }
                boolean matched = false;
                for (String type: codec.getSupportedTypes()) {
                    // Matching uses String.equals, so it is exact and case-sensitive.
                    if (type.equals(mime)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    continue;
                }
                caps = codec.getCapabilitiesForType(mime);
                break;
            }
        } else {
            // REGULAR_CODECS leaves out codecs that the platform lists only under ALL_CODECS.
            for (MediaCodecInfo codec : (new MediaCodecList(MediaCodecList.REGULAR_CODECS)).getCodecInfos()) {
                if (codec.isEncoder() != encoder) {
                    continue;
                }
                boolean matched = false;
                for (String type: codec.getSupportedTypes()) {
                    if (type.equals(mime)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    continue;
                }
                caps = codec.getCapabilitiesForType(mime);
                break;
            }
        }
        return caps;
    }

    /**
     * Returns 32 only when an HEVC codec of the requested direction exists and the frame fits it
     * in either orientation; otherwise it returns 31 without checking that an AVC codec exists.
     */
    public static int selectVideoCodec(MediaInfo info, boolean encoder) {
        boolean selected = false;
        MediaCodecInfo.CodecCapabilities caps = findCodecCapabilities(MediaFormat.MIMETYPE_VIDEO_HEVC, encoder);
        if (null != caps) {
            MediaCodecInfo.VideoCapabilities visp = caps.getVideoCapabilities();
            int maxWidth = visp.getSupportedWidths().getUpper();
            // The height limit is read at the largest width only, so it can be lower than the
            // codec's tallest height at narrower widths.
            int maxHeight = visp.getSupportedHeightsFor(maxWidth).getUpper();
            Log.info("MCFilter", "[" + MediaFormat.MIMETYPE_VIDEO_HEVC + "]" + (encoder?"encoder":"decoder") + ", max-size:" + maxWidth + "x" + maxHeight);
            // Example: the codec limit is 1920x1088 and the media is 1080x1920. The landscape test
            // fails because 1920 > 1088, but the portrait test passes since 1080 <= 1088 and 1920
            // <= 1920, so HEVC is chosen.
            if (info.width <= maxWidth && info.height <= maxHeight || //landscape mode
                info.width <= maxHeight && info.height <= maxWidth) { //portrait mode
                selected = true;
            }
        }
        return (selected ? 32 : 31);
    }

    /**
     * A missing key yields 0 instead of letting getInteger throw, so absent crop or stride values
     * fall through to the defaults below.
     */
    private static int getIntOrZero(MediaFormat mediaFormat, String key) {
        return (mediaFormat.containsKey(key) ? mediaFormat.getInteger(key) : 0);
    }

    /**
     * Despite its parameter name, it reads video keys and always tags the sample as track 2.
     */
    public static void fillVideoSample(MediaFormat audioFormat, FrameSample frameSample) {
        int colorFormat = getIntOrZero(audioFormat, MediaFormat.KEY_COLOR_FORMAT);
        int cropLeft = getIntOrZero(audioFormat, "crop-left");
        int cropTop = getIntOrZero(audioFormat, "crop-top");
        int cropRight = getIntOrZero(audioFormat, "crop-right");
        int cropBottom = getIntOrZero(audioFormat, "crop-bottom");
        //
        int frameWidth = getIntOrZero(audioFormat, "width");
        int frameHeight = getIntOrZero(audioFormat, "height");
        int planeWidth = getIntOrZero(audioFormat, "stride");
        int planeHeight = getIntOrZero(audioFormat, "slice-height");
        //
        frameSample.trackId = 2;
        // The crop rectangle is inclusive, hence the +1: crop-left 0 and crop-right 1279 with
        // width 1280 gives 1280. The result is capped at the frame width, and when no crop keys
        // exist (both 0) the full width is used.
        frameSample.width = (cropRight > cropLeft) ? Math.min((cropRight - cropLeft + 1), frameWidth) : frameWidth;
        frameSample.height = (cropBottom > cropTop) ? Math.min((cropBottom - cropTop + 1), frameHeight) : frameHeight;
        // Plane sizes are never smaller than the frame or the visible size, and a missing stride
        // or slice height (0) drops out of the max. Example: width 1280 with stride 1536 gives
        // planeWidth 1536.
        frameSample.planeWidth = Math.max(Math.max(frameWidth, frameSample.width), planeWidth);
        frameSample.planeHeight = Math.max(Math.max(frameHeight, frameSample.height), planeHeight);
        // Only the planar and semi-planar YUV420 formats get their own codes; every other color
        // format gets 109.
        if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == colorFormat) {
            frameSample.type = 106;
        } else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == colorFormat) {
            frameSample.type = 107;
        } else {
            frameSample.type = 109;
        }
    }

    /**
     * Below API 21 it returns false without touching the codec; on later levels any exception from
     * reset also gives false.
     */
    public static boolean resetCodec(String TAG, MediaCodec codec) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                long wait = SystemClock.elapsedRealtime();
                Log.info(TAG, "codec.reset()");
                codec.reset();
                Log.info(TAG, "codec.reset(), t="+(SystemClock.elapsedRealtime()-wait));
                return true;
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Exceptions from setParameters are logged and swallowed, so a rejected setting shows up only
     * as a false return.
     */
    public static boolean setCodecParameters(String TAG, MediaCodec codec, Bundle options) {
        try {
            Log.info(TAG, "codec.setParameters() "+options);
            codec.setParameters(options);
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setCodecCallback(String TAG, MediaCodec codec, MediaCodec.Callback callback) {
        try {
            Log.info(TAG, "codec.setCallback()");
            // MediaCodec requires the callback to be set before configure for asynchronous mode to
            // take effect.
            codec.setCallback(callback);
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like the wrappers that follow, it logs before and after the call with the time taken from
     * elapsedRealtime, and turns any exception into a logged false, so callers must check the
     * result rather than catch.
     */
    public static boolean releaseCodec(String TAG, MediaCodec codec) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "codec.release()");
            // No reference is cleared here; a caller that holds the codec field must drop it
            // itself after release.
            codec.release();
            Log.info(TAG, "codec.release(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean startCodec(String TAG, MediaCodec codec) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "codec.start()");
            codec.start();
            Log.info(TAG, "codec.start(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A stopped MediaCodec is back in its uninitialized state and must be configured again before
     * startCodec can succeed.
     */
    public static boolean stopCodec(String TAG, MediaCodec codec) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "codec.stop()");
            codec.stop();
            Log.info(TAG, "codec.stop(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns null when no encoder handles the MIME type or creation throws; the codec name is
     * logged only on API 18 and above.
     */
    public static MediaCodec createEncoder(final String mime) {
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(mime);
            Log.info("MCFilter", "createEncoderByType("+((android.os.Build.VERSION.SDK_INT < 18) ? "" : codec.getName())+", "+mime+") = "+codec);
            return codec;
        } catch (Exception e) {
            Log.error("MCFilter", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public static MediaCodec createDecoder(final String mime) {
        try {
            MediaCodec codec = MediaCodec.createDecoderByType(mime);
            Log.info("MCFilter", "createDecoderByType("+((android.os.Build.VERSION.SDK_INT < 18) ? "" : codec.getName())+", "+mime+") = "+codec);
            return codec;
        } catch (Exception e) {
            Log.error("MCFilter", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public static boolean releaseSurface(String TAG, Surface surface) {
        try {
            // A null or already invalid surface counts as success and returns true without calling
            // release.
            if (null != surface && surface.isValid()) {
                Log.info(TAG, "surface.release()");
                surface.release();
            }
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    //
    // AudioCodec
    //
    public static int selectAudioCodec(MediaInfo info, boolean encoder)
    {
        // Returns 62 only when an Opus codec of the requested direction lists the exact sample
        // rate; otherwise it returns 61 without checking that AAC exists.
        boolean selected = false;
        MediaCodecInfo.CodecCapabilities caps = findCodecCapabilities(MediaFormat.MIMETYPE_AUDIO_OPUS, encoder);
        if (null != caps) {
            MediaCodecInfo.AudioCapabilities aucp = caps.getAudioCapabilities();
            int channels = aucp.getMaxInputChannelCount();
            int[] sampleRates = aucp.getSupportedSampleRates();
            //
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(MediaFormat.MIMETYPE_AUDIO_OPUS).append("]");
            sb.append(encoder?"encoder":"decoder").append(", channels:").append(channels).append(", sampleRates:");
            // The loop keeps going after a match so the full rate list is logged.
            for (int sampleRate : sampleRates) {
                sb.append(sampleRate).append(",");
                // The match is exact: a listed rate of 48000 selects Opus for media at 48000, but
                // not for media at 44100.
                if (sampleRate == info.sampleRate) {
                    selected = true;
                }
            }
            Log.info("MCFilter", sb.toString());
        }
        return (selected ? 62 : 61);
    }

    /**
     * Audio samples are always track 1, type 101; a missing rate or channel key leaves the field
     * at 0.
     */
    public static void fillAudioSample(MediaFormat audioFormat, FrameSample frameSample) {
        frameSample.trackId = 1;
        frameSample.type = 101;
        frameSample.sampleRate = getIntOrZero(audioFormat, "sample-rate");
        frameSample.channels = getIntOrZero(audioFormat, "channel-count");
    }

    //
    // AudioRecord
    //
    public static boolean startAudioRecording(String TAG, AudioRecord listener) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "audioRecord.startRecording()");
            listener.startRecording();
            Log.info(TAG, "audioRecord.startRecording(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean stopAudioRecord(String TAG, AudioRecord listener) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "audioRecord.stop()");
            listener.stop();
            Log.info(TAG, "audioRecord.stop(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean releaseAudioRecord(String TAG, AudioRecord listener) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "audioRecord.release()");
            listener.release();
            Log.info(TAG, "audioRecord.release(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    //
    // AudioTrack
    //
    public static boolean playAudioTrack(String TAG, AudioTrack audioTrack) {
        // Playing an uninitialized AudioTrack throws IllegalStateException, which this wrapper
        // turns into false.
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "audioTrack.play()");
            audioTrack.play();
            Log.info(TAG, "audioTrack.play(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean stopAudioTrack(String TAG, AudioTrack audioTrack) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "audioTrack.stop()");
            audioTrack.stop();
            Log.info(TAG, "audioTrack.stop(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean releaseAudioTrack(String TAG, AudioTrack audioTrack) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "audioTrack.release()");
            audioTrack.release();
            Log.info(TAG, "audioTrack.release(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the legacy android.hardware.Camera API; a RuntimeException from startPreview is logged
     * and reported as false.
     */
    public static boolean startCameraPreview(String TAG, Camera camera) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "camera.startPreview()");
            camera.startPreview();
            Log.info(TAG, "camera.startPreview(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean releaseCamera(String TAG, Camera camera) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "camera.release()");
            camera.release();
            Log.info(TAG, "camera.release(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean stopCameraPreview(String TAG, Camera camera) {
        try {
            long wait = SystemClock.elapsedRealtime();
            Log.info(TAG, "camera.stopPreview()");
            camera.stopPreview();
            Log.info(TAG, "camera.stopPreview(), t="+(SystemClock.elapsedRealtime()-wait));
            return true;
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only decoders are queried, since encoder is passed as false. A codec with no decoder on the
     * device is left out of the result, and the keys come from AcsCore.nativeCodecString.
     */
    public static JSONObject buildCodecCapabilitiesJson()
    {
        JSONObject ccdRoot = new JSONObject();
        try {
            int[] audioCodecs = {61, 62};
            for (int audioCodec : audioCodecs) {
                String mime = StreamSdkCodec.codecMimeType(audioCodec);
                MediaCodecInfo.CodecCapabilities caps = StreamSdkCodec.findCodecCapabilities(mime, false);
                if (null != caps) {
                    JSONObject caps2 = new JSONObject();
                    // The entry is attached before it is filled, so if the capability query fails
                    // an empty object still marks the codec as present.
                    ccdRoot.put(AcsCore.nativeCodecString(audioCodec), caps2);
                    //
                    try {
                        MediaCodecInfo.AudioCapabilities capsA = caps.getAudioCapabilities();
                        caps2.put("max-channel-count", capsA.getMaxInputChannelCount());
                        int[] sampleRates = capsA.getSupportedSampleRates();
                        StringBuilder sb = new StringBuilder();
                        // Joined without a trailing comma, so 8000, 16000 and 48000 become
                        // "8000,16000,48000", unlike the log string in selectAudioCodec.
                        for (int i=0;i<sampleRates.length;++i) {
                            sb.append(sampleRates[i]);
                            if (i < (sampleRates.length-1)) {
                                sb.append(",");
                            }
                        }
                        caps2.put("sample-rate-ranges", sb.toString());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
            int[] videoCodecs = {31, 32};
            for (int videoCodec : videoCodecs) {
                String mime = StreamSdkCodec.codecMimeType(videoCodec);
                MediaCodecInfo.CodecCapabilities caps = StreamSdkCodec.findCodecCapabilities(mime, false);
                if (null != caps) {
                    JSONObject caps2 = new JSONObject();
                    ccdRoot.put(AcsCore.nativeCodecString(videoCodec), caps2);
                    //
                    try {
                        MediaCodecInfo.VideoCapabilities capsX = caps.getVideoCapabilities();
                        Range<Integer> widthRange = capsX.getSupportedWidths();
                        Range<Integer> heightRange = capsX.getSupportedHeightsFor(widthRange.getUpper());
                        // Stored as "WxH", with the height limit taken at the largest width, the
                        // same way selectVideoCodec reads it.
                        caps2.put("max-size", widthRange.getUpper()+"x"+heightRange.getUpper());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch covers JSONException from put; whatever entries were built before
            // the failure are still returned.
            e.printStackTrace();
        }
        return ccdRoot;
    }
}
