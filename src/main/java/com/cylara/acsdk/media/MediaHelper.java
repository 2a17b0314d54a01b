/*
 * Static media utilities for display handling and decoding. They copy Bundle entries into JSON,
 * pack the current and initial display sizes into a long, name orientation and rotation constants
 * for logs, and resize the display to suit a stream's frame aspect. They also build a Matrix that
 * maps a decoded frame onto a view at the right rotation. Display queries go through the
 * application context from AppInfo and through DisplayUtils, and the native helpers at the end are
 * bound through JNI.
 */
package com.cylara.acsdk.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.cylara.acsdk.core.MediaInfo;
import com.cylara.utils.AppInfo;
import com.cylara.utils.DisplayUtils;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * Media Utils
 */
@TargetApi(21)
@SuppressWarnings("JniMissingFunction")
public class MediaHelper {

    /**
     * Adds every key of b to j, overwriting keys already present, and returns j itself; a failure
     * from put is rethrown unchecked.
     */
    public static JSONObject bundleToJson(Bundle b, JSONObject j) {
        for (String key : b.keySet()) {
            putBundleValue(b, j, key);
        }
        return j;
    }

    /**
     * JSONObject.put declares JSONException, for example for a non-finite double, and sneakyThrow
     * rethrows it without wrapping. A null value removes the key from json instead of storing it.
     */
    public static JSONObject putBundleValue(Bundle bundle, JSONObject json, String key) {
        try {
            return json.put(key, bundle.get(key));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked at runtime, so the original throwable propagates as it
        // is; the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    // rotation << 40 | orientation << 32 | width << 16 | height
    public static long getBaseDisplaySize() {
        // For example, rotation 1, orientation 2 and size 1080x2340 give 1<<40 | 2<<32 | 1080<<16
        // | 2340. Width and height must each fit in 16 bits, or they spill into the field above.
        Point size = DisplayUtils.getDisplaySize();
        Configuration configuration = AppInfo.getContext().getResources().getConfiguration();
        return (long) ((WindowManager) AppInfo.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() << 40 | (long) configuration.orientation << 32 | (long) size.x << 16
                | size.y;
    }

    // width << 16 | height
    public static long getInitialDisplaySize() {
        Point size = DisplayUtils.getInitialDisplaySize();
        // For 1080x1920 the result is 0x04380780; the mask keeps only the low 32 bits.
        return ((long) size.x << 16 | size.y) & 0xffffffffL;
    }
    
    /**
     * Names ActivityInfo screen orientation constants for logs; any value outside the four listed
     * returns SCREEN_UNKNOWN.
     */
    public static String screenOrientationName(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return "SCREEN_LANDSCAPE";
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "SCREEN_PORTRAIT";
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return "SCREEN_REVERSE_LANDSCAPE";
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return "SCREEN_REVERSE_PORTRAIT";
        }
        return "SCREEN_UNKNOWN";
    }

    /**
     * These compare against Configuration orientation values, not against the ActivityInfo
     * constants named above.
     */
    public static boolean isPortrait(int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String orientationName(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                return "ORIENTATION_NORMAL";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "ORIENTATION_LANDSCAPE";
            case Configuration.ORIENTATION_PORTRAIT:
                return "ORIENTATION_PORTRAIT";
        }
        return "ORIENTATION_UNKNOWN";
    }

    public static String rotationName(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0: return "ROTATION_0";
            case Surface.ROTATION_90: return "ROTATION_90";
            case Surface.ROTATION_180: return "ROTATION_180";
            case Surface.ROTATION_270: return "ROTATION_270";
        }
        return "ROTATION_UNKNOWN";
    }

    /**
     * Codes 0, 1, 2 and 4 name 0, 90, 180 and 270 degrees; any other code, 3 included, returns
     * ROTATION_UNKNOWN.
     */
    public static String glRotationName(int degree) {
        switch (degree) {
            case 0:
                return "GLPROG_ROTATION_0";
            case 1:
                return "GLPROG_ROTATION_90";
            case 2:
                return "GLPROG_ROTATION_180";
            case 4:
                return "GLPROG_ROTATION_270";
        }
        return "ROTATION_UNKNOWN";
    }

    /**
     * Resizes the display to the size MediaInfo.displaySizeForAspect0 derives from the frame
     * aspect and stream rotation. The base is displayDefaultSize when both its sides are positive,
     * and the initial display size otherwise. Returns false without touching the display when the
     * derived size equals the current one.
     */
    public static boolean changeDisplayAspect0(int aspect, Point displayDefaultSize, int streamRotation) {
        Point newSize, oldSize=DisplayUtils.getDisplaySize();
        try{
            Point baseSize = displayDefaultSize != null && displayDefaultSize.x > 0 && displayDefaultSize.y > 0 ? displayDefaultSize : DisplayUtils.getInitialDisplaySize();
            newSize = MediaInfo.displaySizeForAspect0(aspect, baseSize.x, baseSize.y, streamRotation);
            if(newSize.equals(oldSize))
                return false;
            DisplayUtils.setDisplaySize(newSize.x, newSize.y);
            return true;
        }finally {
            // The finally block logs on every exit, exceptions included, and reads the size back
            // from DisplayUtils so the log shows the size actually in effect; reassigning newSize
            // here does not change the returned value.
            newSize = DisplayUtils.getDisplaySize();
            Log.info("MediaHelper", "changeDisplayAspect0:"+oldSize.x+"x"+oldSize.y+"->"+newSize.x+"x"+newSize.y
                    +", frameAspect:"+aspect + ", physize:"+displayDefaultSize + ", align:"+streamRotation);
        }
    }
    /**
     * Follows the same steps as changeDisplayAspect0, but derives the size with
     * MediaInfo.displaySizeForAspect1.
     */
    public static boolean changeDisplayAspect1(int aspect, Point displayDefaultSize, int streamRotation) {
        Point newSize, oldSize=DisplayUtils.getDisplaySize();
        try{
            Point baseSize = displayDefaultSize != null && displayDefaultSize.x > 0 && displayDefaultSize.y > 0 ? displayDefaultSize : DisplayUtils.getInitialDisplaySize();
            newSize = MediaInfo.displaySizeForAspect1(aspect, baseSize.x, baseSize.y, streamRotation);
            if(newSize.equals(oldSize))
                return false;
            DisplayUtils.setDisplaySize(newSize.x, newSize.y);
            return true;
        }finally {
            newSize = DisplayUtils.getDisplaySize();
            Log.info("MediaHelper", "changeDisplayAspect1:"+oldSize.x+"x"+oldSize.y+"->"+newSize.x+"x"+newSize.y
                    +", frameAspect:"+aspect + ", physize:"+displayDefaultSize + ", align:"+streamRotation);
        }
    }
    
    public static DisplayManager getDisplayManager() {
        Context context = AppInfo.getContext();
        return (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * getRealMetrics reports the default display's full size without subtracting system
     * decorations such as the navigation bar.
     */
    public static final DisplayMetrics getRealMetrics() {
        DisplayManager displayManager = getDisplayManager();
        DisplayMetrics display = new DisplayMetrics();
        displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(display);
        return display;
    }

    /**
     * Builds a matrix for a view of width x height, turned by 0, 90 or 270 degrees. The angle
     * comes from the frame orientation and info.orientation, and isReverse chooses which of the
     * two rule sets applies.
     */
    public static Matrix buildDisplayMatrix(MediaInfo info, boolean isReverse, int width, int height){
        int frameWidth = info.width;
        int frameHeight = info.height;
        int frameOrientation = info.frameOrientation;

        int displayWidth = width;
        int displayHeight = height;
        int srcFullImgWidth=0, srcFullImgHeight=0;
        int rot = 0;
        // In reverse mode a frame that already matches the target orientation keeps rot 0; a
        // portrait frame on a non-portrait target turns 270, and a landscape frame on a
        // non-landscape target turns 90.
        if(isReverse) {
            // reverse full picture
            srcFullImgWidth = frameWidth;
            srcFullImgHeight = frameHeight;
            if(isPortrait(frameOrientation)) {
                if(isPortrait(info.orientation)) {
                    rot = 0;
                }else{
                    rot = 270;
                }
            }else if(isLandscape(frameOrientation)) {
                if(isLandscape(info.orientation)){
                    rot = 0;
                }else{
                    rot = 90;
                }
            }else{
                // When the frame orientation is neither portrait nor landscape, the frame sides
                // are sorted so the long side follows info.orientation, and rot stays 0.
                if(isLandscape(info.orientation)){
                    srcFullImgWidth = Math.max(frameWidth, frameHeight);
                    srcFullImgHeight = Math.min(frameWidth, frameHeight);
                }else{
                    srcFullImgWidth = Math.min(frameWidth, frameHeight);
                    srcFullImgHeight = Math.max(frameWidth, frameHeight);
                }
            }

        }else{
            // Without reverse, a portrait frame gets 0 and a landscape frame gets 90 regardless of
            // info.orientation. An undetermined frame orientation sorts the sides as in reverse
            // mode, and turns 90 only for a landscape target.
            srcFullImgWidth = frameWidth;
            srcFullImgHeight = frameHeight;
            if(isPortrait(frameOrientation)) {
                rot = 0;
            }else if(isLandscape(frameOrientation)) {
                // no changes
                rot = 90;
            }else{
                if(isLandscape(info.orientation)){
                    srcFullImgWidth = Math.max(frameWidth, frameHeight);
                    srcFullImgHeight = Math.min(frameWidth, frameHeight);
                    rot = 90;
                }else{
                    srcFullImgWidth = Math.min(frameWidth, frameHeight);
                    srcFullImgHeight = Math.max(frameWidth, frameHeight);
                }
            }
        }

        Log.info("MediaHelper", "view=%d,%d, frame=%d,%d,%d,%d, rotationDegree=%d",
                displayWidth,
                displayHeight,
                srcFullImgWidth,
                srcFullImgHeight,
                frameOrientation,
                info.orientation,
                rot);

        Matrix matrix = new Matrix();
        RectF a = new RectF(0, 0, srcFullImgWidth, srcFullImgHeight);
        RectF b = new RectF(0, 0, displayWidth, displayHeight);

        RectF bOri = new RectF(b);

        // Integer halving truncates odd sizes: a width of 1081 puts cx at 540.
        float cx=displayWidth>>1, cy=displayHeight>>1;
        matrix.postRotate(rot, cx, cy);

        // For a 1080x1920 view and rot 90, the centre is (540,960), so rotating b gives the bounds
        // (-420,420,1500,1500), a landscape box around the same centre.
        matrix.mapRect(b);
        // setRectToRect replaces the rotation with a scale and translation that stretches a
        // exactly onto b, so mapping a then yields b's bounds.
        matrix.setRectToRect(a, b, Matrix.ScaleToFit.FILL);// map a onto b
        matrix.mapRect(a);
        // The matrix is rebuilt to stretch the unrotated view onto those bounds, and the
        // postRotate below then turns the result by rot about the same centre.
        matrix.setRectToRect(bOri, a, Matrix.ScaleToFit.FILL);

        matrix.postRotate(rot, cx, cy);

        return matrix;

    }

    public static native int nativeStereoToMono(ByteBuffer byteBuffer);
    public static native void nativeConfigVideoDecoder(MediaCodec mediaCodec, MediaFormat format, Surface surface, int maxFps);
    /**
     * The rotation helpers are computed in native code from display, stream and pre-rotation
     * values; only their signatures are declared here.
     */
    public static native int nativeGetTexRotation2(int displayRotation, int streamRotation, int preRotation);
    public static native int nativeGetCodecRotation(MediaInfo mediaInfo, int streamRotation, boolean reverseScreen);
    public static native int nativeGetTexRotation(MediaInfo mediaInfo, int displayRotation, int preRotation);
    public static native int nativeGetActivityOrientation(int streamRotation, int rotation);
    public static native void nativeClassInit();
}
