// Stand-in for the Tencent Monet GPU super-resolution SDK (native libmonet.so): no engine here.
package com.tencent.monet.api.outputstream;

import android.view.Surface;

public interface IMonetSurfaceOutputStream {
    void updateSurface(Surface surface);

    void setFrameRenderedListener(RenderFrameListener listener);
}
