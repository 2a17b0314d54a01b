package com.sq.sdk.cloudgame;

/**
 * The host's business credentials and domains for one environment; empty fields fall back to the
 * SDK's built-in entry.
 */
public class BusinessInfo {
    public String env;
    public String proId;
    public String memId;
    public String appLicenseId;
    public String serverToken;
    public String appKey;
    public String domainName;
    public String elkDomainName;
    public String bakTopDomainName;
    public String userId;

    @Override
    public String toString() {
        // Prints only env, ids and domains; the token, key and license fields are left out.
        return "BusinessInfo{env='" + env + "', proId='" + proId + "', memId='" + memId
                + "', domainName='" + domainName + "', elkDomainName='" + elkDomainName + "'}";
    }
}
