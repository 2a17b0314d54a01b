// Stand-in for the Tencent Monet GPU super-resolution SDK (native libmonet.so): no engine here.
package com.tencent.monet.api.inputstream;

public interface IMonetSurfaceInputStream {
    MonetSurfaceTexture getRenderObject();
}
