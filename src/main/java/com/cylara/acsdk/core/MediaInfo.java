/*
 * MediaInfo holds one stream's audio or video parameters as public ints, and carries them between
 * a Bundle, a Parcel, a comma-separated string and other MediaInfo objects. The int type argument
 * picks the field group: 1 means the audio fields (sampleRate, channels, samples, bitsPerSample)
 * and 2 means the video fields (width, height, fps, iframeInterval, orientations). The static
 * layout helpers call native functions that return a width and a height packed into one int, and
 * unpack them into a Point. applyDecoderCapabilities and the two fit methods use these layouts to
 * overwrite width and height in place for the current display size. applyDecoderCapabilities also
 * caps that size at the per-codec "max-size" found in a JSON capability map.
 */
package com.cylara.acsdk.core;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cylara.utils.Log;
import com.cylara.utils.DisplayUtils;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class MediaInfo implements Parcelable {

    public native boolean nativeParse(int type, ByteBuffer buffer);

    /**
     * Numeric codec id. applyDecoderCapabilities gets the id's JSON key from
     * AcsCore.nativeCodecString and may switch the id from 32 to 31.
     */
    public int codec = 0;
    public int bitrate = 0;

    /**
     * -1 means unset. writeToBundle writes this field only when it is above 0, so both 0 and -1
     * are left out of the Bundle.
     */
    public int profile = -1;

    /**
     * Audio group: copyFrom, isDifferent, readFromBundle, writeToBundle and formatParams handle
     * these fields only when type is 1.
     */
    public int channels = 0;
    public int bitsPerSample = 0;
    public int samples = 0;
    public int sampleRate = 0;


    /**
     * Video group, handled when type is 2. fitToScreen, fitToDisplay and applyDecoderCapabilities
     * overwrite width and height.
     */
    public int fps = 0;
    public int iframeInterval = 0;

    public int width = 0;
    public int height = 0;

    /**
     * The plane fields travel only through the Parcel and reset. copyFrom, the Bundle methods and
     * formatParams skip them.
     */
    public int planeWidth = 0;
    public int planeHeight = 0;
    public int planeSize = 0;

    /**
     * -1 means unset. Unlike the other fields, writeToBundle writes this field when it is 0 or
     * more, so 0 survives a Bundle round trip.
     */
    public int orientation = -1;
    // -1: unset, 1: portrait, 2: landscape
    public int frameOrientation = -1;
    public int qmax = -1;

    /**
     * Only reset touches preset; the Parcel leaves it out, so an object built by createFromParcel
     * keeps the initial -1.
     */
    public int preset = -1;

    public static native boolean nativeFindStreamType(int type, ByteBuffer buffer, int flags);

    public static native void nativeClassInit();

    public static native Point computeRotatedSize(int orientation, int frameAspect, int width, int height);

    public static native Point computeFitSize(int frameAspect, int width, int height, int vertical);

    public static native Point displaySizeForAspect0(int frameAspect, int width, int height, int rotation);

    public static native Point displaySizeForAspect1(int frameAspect, int width, int height, int rotation);

    /**
     * Replaces width and height in place with the layout the native side (acquireFrameByPhysical1)
     * picks for the screen size from DisplayUtils.getDisplaySize, and returns the same object.
     */
    public static MediaInfo fitToScreen(MediaInfo video) {
        Point scr = DisplayUtils.getDisplaySize();
        Point layout = MediaInfo.acquireFrameByPhysical1(scr.x, scr.y, video.width, video.height);
        // The argument itself is changed, so every holder of this object sees the new size.
        video.width = layout.x;
        video.height = layout.y;
        return video;
    }

    /**
     * Looks up capabilities[codecName]["max-size"] in the form "WxH" and fits width and height to
     * the screen within that limit. An empty value or one with no "x" leaves media unchanged. A
     * missing key throws a JSONException, which is logged and rethrown unchecked.
     */
    public static MediaInfo applyDecoderCapabilities(MediaInfo media, String capabilities, boolean vertical) {
        try {
            JSONObject json = new JSONObject(capabilities);
            String codecName = AcsCore.nativeCodecString(media.codec);
            JSONObject codecInfo = json.getJSONObject(codecName);
            String maxsize = codecInfo.getString("max-size");

            if (!TextUtils.isEmpty(maxsize) && maxsize.contains("x")) {
                String[] maxs = maxsize.split("x");
                // "1920x1080" yields 1920 and 1080. A non-numeric side, or a lone "1920x" (split
                // drops the trailing empty part), throws inside the try and is rethrown.
                int maxw = Integer.valueOf(maxs[0]), maxh = Integer.valueOf(maxs[1]);

                // decoders limited below 360 pixels fall back to H264
                if (media.codec == 32 && (maxw < 360 || maxh < 360)) {
                    Log.info("MediaInfo", "decoderCapabilitiesLimited: max-size=" + maxsize + ", use H264 instead!");
                    media.codec = 31;
                    media.profile = 2;
                    // The recursion runs the whole lookup again under codec 31's JSON key. It
                    // cannot loop on this branch, because the branch fires only for codec 32.
                    return applyDecoderCapabilities(media, capabilities, vertical);
                }

                // get screen size
                Point scr = DisplayUtils.getDisplaySize();
                // vertical picks the same layout that fitToDisplay uses (Physical0); otherwise the
                // one fitToScreen uses (Physical1).
                Point should = vertical
                        ? MediaInfo.acquireFrameByPhysical0(scr.x, scr.y, media.width, media.height)
                        : MediaInfo.acquireFrameByPhysical1(scr.x, scr.y, media.width, media.height);
                // Long side is compared with long side and short with short, so orientation does
                // not matter. A 1080x1920 target against max 1920x1080 gives 1920 ≤ 1920 and 1080
                // ≤ 1080, so it passes.
                if (Math.max(should.x, should.y) > Math.max(maxw, maxh)
                        || Math.min(should.x, should.y) > Math.min(maxw, maxh)) {
                    // The refit passes the codec limit in place of the video size and always uses
                    // Physical1, whatever vertical is.
                    Point layout = MediaInfo.acquireFrameByPhysical1(scr.x, scr.y, maxw, maxh);
                    // The original size is kept only for the log, before width and height are
                    // overwritten.
                    Point input = new Point(media.width, media.height);
                    media.width = layout.x;
                    media.height = layout.y;
                    Log.info("MediaInfo", "decoderCapabilitiesLimited: (%d:%d,%d), (%s:%d,%d), display:%dx%d, (%d,%d) --> (%d,%d)",
                            media.codec, input.x, input.y, codecName, maxw, maxh, scr.x, scr.y,
                            should.x, should.y, media.width, media.height);
                } else {
                    media.width = should.x;
                    media.height = should.y;
                }
            }
        } catch (Exception e) {
            Log.info("MediaInfo", e.toString());
            // The original exception is rethrown as is, checked or not, so callers see a
            // JSONException rather than a wrapper.
            throw sneakyThrow(e);
        }
        return media;
    }

    /**
     * Same as fitToScreen, but with the Physical0 layout that applyDecoderCapabilities uses when
     * vertical is true.
     */
    public static MediaInfo fitToDisplay(MediaInfo video) {
        Point scr = DisplayUtils.getDisplaySize();
        Point layout = MediaInfo.acquireFrameByPhysical0(scr.x, scr.y, video.width, video.height);
        video.width = layout.x;
        video.height = layout.y;
        return video;
    }

    public static String frameAspectName(int fa) {
        // Codes 1 to 4 get a native name; any other value comes back as its decimal string, so 7
        // gives "7".
        return (fa >= 1 && fa <= 4)
                ? nativeTranslateFrameAspect2(fa) : String.valueOf(fa);
    }

    public static ByteBuffer createOpusCsd0(int sampleRate, int channels) {
        // A direct buffer is used because native code writes into its memory by address, which JNI
        // allows only for direct buffers.
        ByteBuffer buffer = ByteBuffer.allocateDirect(64);
        nativeOpusCsd0(buffer, sampleRate, channels);
        return buffer;
    }

    public static ByteBuffer createOpusCsd1() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(64);
        nativeOpusCsd1(buffer);
        return buffer;
    }

    public static Point matchBestLayout(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        int layout = nativeMatchBestLayout(screenWidth, screenHeight, videoWidth, videoHeight);
        // The native int holds width in the high 16 bits and height in the low 16. The mask also
        // removes sign extension, so 0x07800438 gives (1920, 1080). The other layout helpers below
        // unpack the same way.
        return new Point((layout >> 16) & 0xFFFF, layout & 0xFFFF);
    }

    public static Point acquireFrameByPhysical0(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        int layout = nativeAcquireFrameByPhysical0(screenWidth, screenHeight, videoWidth, videoHeight);
        return new Point((layout >> 16) & 0xFFFF, layout & 0xFFFF);
    }

    public static Point matchFrameAspect0(int screenWidth, int screenHeight, int frameWidth, int frameHeight) {
        int layout = nativeMatchFrameAspect0(screenWidth, screenHeight, frameWidth, frameHeight);
        return new Point((layout >> 16) & 0xFFFF, layout & 0xFFFF);
    }

    public static Point matchFrameAspect1(int screenWidth, int screenHeight, int frameWidth, int frameHeight) {
        int layout = nativeMatchFrameAspect1(screenWidth, screenHeight, frameWidth, frameHeight);
        return new Point((layout >> 16) & 0xFFFF, layout & 0xFFFF);
    }

    public static Point acquireFrameByPhysical1(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        int layout = nativeAcquireFrameByPhysical1(screenWidth, screenHeight, videoWidth, videoHeight);
        return new Point((layout >> 16) & 0xFFFF, layout & 0xFFFF);
    }

    /**
     * Puts back the field initializer values (0 for sizes and counts, -1 for unset markers) and
     * returns this for chaining.
     */
    public MediaInfo reset() {
        bitrate = 0;
        codec = 0;
        profile = -1;
        sampleRate = 0;
        channels = 0;
        samples = 0;
        bitsPerSample = 0;
        iframeInterval = 0;
        fps = 0;
        height = 0;
        width = 0;
        planeSize = 0;
        planeHeight = 0;
        planeWidth = 0;
        frameOrientation = -1;
        orientation = -1;
        preset = -1;
        qmax = -1;
        return this;
    }

    /**
     * codec, profile and bitrate are copied for every type; any type other than 1 or 2 copies only
     * those. The plane fields, qmax and preset are never copied.
     */
    public MediaInfo copyFrom(int type, MediaInfo that) {
        this.codec = that.codec;
        this.profile = that.profile;
        this.bitrate = that.bitrate;
        if (type == 1) {
            this.sampleRate = that.sampleRate;
            this.channels = that.channels;
            this.samples = that.samples;
            this.bitsPerSample = that.bitsPerSample;
        } else if (type == 2) {
            this.width = that.width;
            this.height = that.height;
            this.fps = that.fps;
            this.iframeInterval = that.iframeInterval;

            this.orientation = that.orientation;
            this.frameOrientation = that.frameOrientation;
        }
        return this;
    }

    // true when the format-relevant fields differ, or the type is unknown
    public boolean isDifferent(int type, MediaInfo that) {
        if (type == 1) {
            return that.codec != codec || that.sampleRate != sampleRate || that.channels != channels;
        }
        if (type == 2) {
            return that.codec != codec || that.width != width || that.height != height
                    || that.orientation != orientation || that.frameOrientation != frameOrientation;
        }
        return true;
    }

    /**
     * Each missing key keeps the current value as its default. writeToBundle leaves out values at
     * or below 0, so on a round trip those fields keep the receiver's values instead of being
     * zeroed.
     */
    public MediaInfo readFromBundle(int type, Bundle in) {
        this.codec = in.getInt("codec", this.codec);
        this.profile = in.getInt("profile", this.profile);
        this.bitrate = in.getInt("bitrate", this.bitrate);
        if (type == 1) {
            this.sampleRate = in.getInt("sampleRate", this.sampleRate);
            this.channels = in.getInt("channels", this.channels);
            this.samples = in.getInt("samples", this.samples);
            this.bitsPerSample = in.getInt("bitsPerSample", this.bitsPerSample);
        } else if (type == 2) {
            this.width = in.getInt("width", this.width);
            this.height = in.getInt("height", this.height);
            this.fps = in.getInt("fps", this.fps);
            this.iframeInterval = in.getInt("iframeInterval", this.iframeInterval);
            this.orientation = in.getInt("orientation", this.orientation);
            this.frameOrientation = in.getInt("frameOrientation", this.frameOrientation);
        }
        return this;
    }

    /**
     * Adds keys to the given Bundle and returns it. Keys already in the Bundle are not removed.
     */
    public Bundle writeToBundle(int type, Bundle out) {
        if (this.codec > 0) {
            out.putInt("codec", this.codec);
        }
        if (this.profile > 0) {
            out.putInt("profile", this.profile);
        }
        if (this.bitrate > 0) {
            out.putInt("bitrate", this.bitrate);
        }
        if (type == 1) {
            if (this.sampleRate > 0) {
                out.putInt("sampleRate", this.sampleRate);
            }
            if (this.channels > 0) {
                out.putInt("channels", this.channels);
            }
            if (this.samples > 0) {
                out.putInt("samples", this.samples);
            }
            if (this.bitsPerSample > 0) {
                out.putInt("bitsPerSample", this.bitsPerSample);
            }
        } else if (type == 2) {
            if (this.fps > 0) {
                out.putInt("fps", this.fps);
            }
            if (this.width > 0) {
                out.putInt("width", this.width);
            }
            if (this.height > 0) {
                out.putInt("height", this.height);
            }
            if (this.iframeInterval > 0) {
                out.putInt("iframeInterval", this.iframeInterval);
            }
            if (this.orientation >= 0) {
                out.putInt("orientation", this.orientation);
            }
            if (this.frameOrientation >= 0) {
                out.putInt("frameOrientation", this.frameOrientation);
            }
        }
        return out;
    }

    /**
     * frameOrientation takes priority over the hint: 1 makes width the shorter side and 2 makes it
     * the longer. With neither set, the hint is applied the same way, and any other hint leaves
     * the size as it is. For example, 1920x1080 with frameOrientation 1 becomes 1080x1920.
     */
    public MediaInfo normalizeOrientation(int orientationHint) {
        // The locals keep the original values; without them the second assignment would read the
        // width already changed by the first.
        int width = this.width, height = this.height;
        if (this.frameOrientation == 1) {
            this.width = Math.min(width, height);
            this.height = Math.max(width, height);
        } else if (this.frameOrientation == 2) {
            this.width = Math.max(width, height);
            this.height = Math.min(width, height);
        } else {
            if (orientationHint == 1) {
                this.width = Math.min(width, height);
                this.height = Math.max(width, height);
            } else if (orientationHint == 2) {
                this.width = Math.max(width, height);
                this.height = Math.min(width, height);
            }
        }
        return this;
    }

    public static int parseFrameAspect(String fa) {
        // A value with ":" goes to native parsing; any other value must be a decimal integer, or
        // Integer.valueOf throws NumberFormatException.
        return fa.contains(":") ? nativeTranslateFrameAspect1(fa) : Integer.valueOf(fa);
    }

    public static int translateFrameAspect(int fa, int vertical) {
        return nativeTranslateFrameAspect(fa, vertical);
    }

    /**
     * Fields are joined with commas in the order shown. Types other than 1 or 2 fall back to
     * toString, which this class does not override.
     */
    public String formatParams(int type) {
        if (type == 1) {
            return String.format("%d,%d,%d,%d,%d,%d,%d",
                    codec, profile, bitrate,
                    sampleRate, channels, samples, bitsPerSample);
        } else if (type == 2) {
            return String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d",
                    codec, profile, bitrate,
                    fps, width, height, iframeInterval, orientation, frameOrientation);
        }
        return toString();
    }

    public MediaInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Reading is positional, so this write order must match createFromParcel field for field;
        // adding a field means changing both.
        out.writeInt(codec);
        out.writeInt(bitrate);
        out.writeInt(profile);
        out.writeInt(channels);
        out.writeInt(bitsPerSample);
        out.writeInt(samples);
        out.writeInt(sampleRate);
        out.writeInt(fps);
        out.writeInt(iframeInterval);
        out.writeInt(width);
        out.writeInt(height);

        out.writeInt(planeWidth);
        out.writeInt(planeHeight);
        out.writeInt(planeSize);

        out.writeInt(orientation);
        out.writeInt(frameOrientation);
        out.writeInt(qmax);
    }

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes.
            MediaInfo mi = new MediaInfo();
            mi.codec = in.readInt();
            mi.bitrate = in.readInt();
            mi.profile = in.readInt();
            mi.channels = in.readInt();
            mi.bitsPerSample = in.readInt();
            mi.samples = in.readInt();
            mi.sampleRate = in.readInt();
            mi.fps = in.readInt();
            mi.iframeInterval = in.readInt();
            mi.width = in.readInt();
            mi.height = in.readInt();

            mi.planeWidth = in.readInt();
            mi.planeHeight = in.readInt();
            mi.planeSize = in.readInt();

            mi.orientation = in.readInt();
            mi.frameOrientation = in.readInt();
            mi.qmax = in.readInt();
            return mi;
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };


    private static native int nativeMatchBestLayout(int sw, int sh, int fw, int fh);

    private static native int nativeAcquireFrameByPhysical0(int sw, int sh, int fw, int fh);

    private static native int nativeMatchFrameAspect0(int sw, int sh, int fw, int fh);

    private static native int nativeMatchFrameAspect1(int sw, int sh, int fw, int fh);

    private static native int nativeAcquireFrameByPhysical1(int sw, int sh, int fw, int fh);

    private static native String nativeTranslateFrameAspect2(int fa);

    private static native int nativeTranslateFrameAspect1(String fa);

    private static native int nativeTranslateFrameAspect(int fa, int vertical);

    private static native int nativeOpusCsd0(ByteBuffer buffer, int sampleRate, int channels);

    private static native int nativeOpusCsd1(ByteBuffer buffer);

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" to end a code
        // path.
        throw (T) thrown;
    }


    /** The frame aspect of a width and height, as width/height scaled by 1e6. */
    public static int toAspect(int width, int height) {
        // The long multiply avoids int overflow, which would start at widths above 2147. For
        // example, 1920x1080 gives 1920000000 / 1080 = 1777777 after truncation, and a height of 0
        // gives 0.
        return height == 0 ? 0 : (int) (width * 1000000L / height);
    }
}
