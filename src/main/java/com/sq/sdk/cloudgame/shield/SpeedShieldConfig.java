package com.sq.sdk.cloudgame.shield;

/**
 * Tenant credentials for the speed-shield check.
 */
public class SpeedShieldConfig {
    /**
     * A plain holder: the fields are public, set directly, and nothing here checks them.
     */
    public String tenantId;
    public String appId;
    public String appKey;
    public String serverToken;
    public String domainName;
    public String signKey;
}
