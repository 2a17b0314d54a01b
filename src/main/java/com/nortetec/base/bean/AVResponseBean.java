package com.nortetec.base.bean;

import org.json.JSONObject;

/**
 * The cloud device's request to open the camera or microphone: the wanted video size, or the
 * audio sample rate.
 */
public class AVResponseBean {
    private int width;
    private int height;
    private int samples;

    /** Returns null when the text is not a JSON object. */
    public static AVResponseBean parse(String json) {
        try {
            // Null or malformed text throws here, and parse returns null.
            JSONObject object = new JSONObject(json);
            AVResponseBean bean = new AVResponseBean();
            // Absent fields read as 0, so a video request leaves samples at 0 and an audio request
            // leaves width and height at 0.
            bean.width = object.optInt("width", 0);
            bean.height = object.optInt("height", 0);
            bean.samples = object.optInt("samples", 0);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSamples() {
        return samples;
    }
}
