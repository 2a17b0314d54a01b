package com.sq.sdk.cloudgame;

/**
 * A cloud phone to take screenshots of, with the temporary credentials to reach it.
 */
public class ScreenshotDevice {
    public String userPhoneId;
    public String tempToken;
    public String tempSecret;
    public String userId;
    /**
     * Set per device, unlike the process-wide SPlatform setting.
     */
    public SPlatform.PlatformType platform;
}
