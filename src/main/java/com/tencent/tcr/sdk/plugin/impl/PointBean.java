/*
 * Gson-mapped point whose x and y keys fill posX and posY.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

class PointBean {
    @SerializedName("x")
    public int posX;
    @SerializedName("y")
    public int posY;

    private PointBean() {
    }
}
