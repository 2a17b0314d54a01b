// Stand-in for the Tencent Monet GPU super-resolution SDK (native libmonet.so): no engine here.
package com.tencent.monet.api.inputstream;

import android.graphics.SurfaceTexture;

public class MonetSurfaceTexture extends SurfaceTexture {
    private int width;
    private int height;

    public MonetSurfaceTexture(int texName) {
        super(texName);
    }

    public void width(int width) {
        this.width = width;
    }

    public void height(int height) {
        this.height = height;
    }
}
