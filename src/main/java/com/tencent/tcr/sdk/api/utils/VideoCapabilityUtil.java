/*
 * Computes a video resolution that keeps the requested aspect ratio and fits the width and height
 * ranges shared by every AVC and HEVC decoder on the device. The public method probes the codec
 * list once and caches the intersected ranges in static fields. Below API 21, or when no matching
 * decoder exists, it uses a 128–1920 default instead. It then delegates to the private overload,
 * which fits the width first and falls back to fitting the height.
 */
package com.tencent.tcr.sdk.api.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Pair;
import android.util.Range;

import com.tencent.tcr.sdk.hide.NumberRange;

public class VideoCapabilityUtil {
    /**
     * Cached intersected decoder width and height ranges. Both stay null until the first call on
     * API 21 or later, and are reused by every later call.
     */
    private static NumberRange<Integer> sIntersectWidthRange;
    private static NumberRange<Integer> sIntersectHeightRange;

    private static Pair<Range<Integer>, Range<Integer>> getIntersectSupportedRange() {
        Range<Integer> resultWidthRange = null;
        Range<Integer> resultHeightRange = null;

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        for (MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                // Types other than HEVC and AVC are ignored. If the device has no such decoder,
                // both returned ranges stay null.
                if (!type.equals(MediaFormat.MIMETYPE_VIDEO_HEVC) && !type.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    continue;
                }

                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                Range<Integer> widthRange = codecCapabilities.getVideoCapabilities().getSupportedWidths();
                Range<Integer> heightRange = codecCapabilities.getVideoCapabilities().getSupportedHeights();

                // The first matching codec type seeds the ranges, and each later one narrows them
                // by intersection. Android's Range.intersect throws if the two ranges do not
                // overlap.
                if (resultWidthRange == null || resultHeightRange == null) {
                    resultWidthRange = widthRange;
                    resultHeightRange = heightRange;
                } else {
                    resultWidthRange = resultWidthRange.intersect(widthRange);
                    resultHeightRange = resultHeightRange.intersect(heightRange);
                }
            }
        }
        return new Pair<>(resultWidthRange, resultHeightRange);
    }

    /*
     *  @description: Obtain Configurable Video Resolution
     *  @parameters: Specify a maximum resolution. width >= height
     *  @return: The maximum resolution in pixels. The width and height  are mapped to first and second, respectively.
     */
    public static Pair<Integer, Integer> getRecommendedResolution(int width, int height) {
        int MIN = 128; // The minimum resolution that the SDK can support
        int MAX = 1920; // The maximum resolution that the SDK can support
        NumberRange<Integer> defaultWidthRange = new NumberRange<>(MIN, MAX);
        NumberRange<Integer> defaultHeightRange = new NumberRange<>(MIN, MAX);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // API-21(Android 5.0)
            return getRecommendedResolution(defaultWidthRange, defaultHeightRange, width, height);
        }

        // A null range from the probe falls back to the matching default range before it is
        // cached.
        if (sIntersectWidthRange == null || sIntersectHeightRange == null) {
            Pair<Range<Integer>, Range<Integer>> pair = getIntersectSupportedRange();
            sIntersectWidthRange = (pair.first != null) ?
                    new NumberRange<>(pair.first.getLower(), pair.first.getUpper()) :
                    defaultWidthRange;
            sIntersectHeightRange = (pair.second != null) ?
                    new NumberRange<>(pair.second.getLower(), pair.second.getUpper()) :
                    defaultHeightRange;
        }
        return getRecommendedResolution(sIntersectWidthRange, sIntersectHeightRange, width, height);
    }

    private static Pair<Integer, Integer> getRecommendedResolution(
            NumberRange<Integer> widthRange, NumberRange<Integer> heightRange, int width, int height) {
        // The ratio is height over width, e.g. 1920x1080 gives 0.5625. The division is done in
        // floating point, so a zero width yields Infinity or NaN rather than an exception.
        float aspectRatio = (float) (height * 1.0 / width);

        // Height is derived from the width returned by widthRange.clamp, and the int cast
        // truncates the result, e.g. width 1280 with ratio 0.5625 gives height 720.
        int outputWidth = widthRange.clamp(width);
        int outputHeight = (int) (outputWidth * aspectRatio);

        boolean isValidateHeight = outputHeight >= heightRange.min
                && outputHeight <= heightRange.max;
        // If the derived height is out of range, the height is taken from heightRange.clamp and
        // the width is recomputed from it. For example, height 128 with ratio 0.5625 gives width
        // (int)227.56 = 227. The method returns null when that width is also out of range, so
        // callers must handle null.
        if (!isValidateHeight) {
            outputHeight = heightRange.clamp(outputHeight);
            outputWidth = (int) (outputHeight / aspectRatio);
            boolean isValidateWidth = outputWidth >= widthRange.min && outputWidth <= widthRange.max;
            return isValidateWidth ? new Pair<>(outputWidth, outputHeight) : null;
        }

        return new Pair<>(outputWidth, outputHeight);
    }
}
