package com.baidu.armvm.av.camera2;

/**
 * Camera capture settings. The defaults apply when the SDK was given no encode parameters.
 */
public class Camera2ParamsBean {
    public int width = 1280;
    public int height = 720;
    public int fps = 30;
    /**
     * 2 * 1024 * 1024 is 2,097,152.
     */
    public int bitrate = 2 * 1024 * 1024;
    public int iFrameInterval = 1;
    public long repeatPreviousFrameAfter = 0;
    public boolean isFacingFront = true;
    public boolean isSaveVideoData = false;
}
