/*
 * Gson mapping of the remote environment message. equals and hashCode cover all seven fields, so
 * two messages match only when every value does.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The remote machine's load, cursor and screen, sent on "km".
 */
public class KmRemoteDeviceEnv {
    @SerializedName("cpu")
    public String cpu;
    @SerializedName("gpu")
    public String gpu;
    @SerializedName("cursor_showing")
    public boolean cursorShowing;
    @SerializedName("left")
    public int left;
    @SerializedName("top")
    public int top;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    public boolean isValid() {
        // Valid only with a positive width and height; for example, width 1920 with height 0 is
        // rejected whatever the other fields hold.
        return width > 0 && height > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null and also admits subclasses.
        if (!(o instanceof KmRemoteDeviceEnv)) {
            return false;
        }
        KmRemoteDeviceEnv that = (KmRemoteDeviceEnv) o;
        // Primitives are compared with ==, and the two nullable strings with Objects.equals, so
        // two null cpu values count as equal.
        return cursorShowing == that.cursorShowing && left == that.left && top == that.top && width == that.width
                && height == that.height && Objects.equals(cpu, that.cpu) && Objects.equals(gpu, that.gpu);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, which keeps the two consistent for hash-based
        // collections.
        return Objects.hash(cpu, gpu, cursorShowing, left, top, width, height);
    }
}
