package com.nortetec.base.http;

/**
 * Result of a screenshot download.
 */
public interface IHttp {
    void onGameScreenshots(String imgType, byte[] dataByte);

    void onGameScreenshotsFail(String desc);
}
