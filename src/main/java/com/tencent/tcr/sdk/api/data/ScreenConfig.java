/*
 * Mutable description of the cloud instance's screen, with orientation and rotation kept as
 * strings and the size as two ints.
 */
package com.tencent.tcr.sdk.api.data;

/**
 * Screen of the cloud instance: orientation ("portrait"/"landscape"), degree ("0_degree", "90_degree"...) and size.
 */
public class ScreenConfig {
    public String orientation;
    public String degree;
    public int screenWidth;
    public int screenHeight;

    /**
     * The strings are stored as given and not checked against the listed forms.
     */
    public ScreenConfig(String orientation, String degree, int screenWidth, int screenHeight) {
        this.orientation = orientation;
        this.degree = degree;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public String toString() {
        // Prints all four fields, for example ScreenConfig{orientation='landscape',
        // degree='90_degree', screenWidth=1920, screenHeight=1080}.
        return "ScreenConfig{orientation='" + orientation + "', degree='" + degree + "', screenWidth=" + screenWidth
                + ", screenHeight=" + screenHeight + '}';
    }
}
