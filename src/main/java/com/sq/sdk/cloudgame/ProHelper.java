package com.sq.sdk.cloudgame;

import com.zallevan.client.api.CloudAppEnv;

/**
 * The built-in business entries and API domains, indexed local (0), pro (1), pro_cluster (2).
 */
public class ProHelper {
    public static BusinessInfo[] businessInfos;
    public static String[] domainNames;

    /**
     * Replaces the domain of the environment's entry, with the same ordinal mapping CloudSdk uses
     * for the business entries.
     */
    public static void updateDomainName(CloudAppEnv env, String domainName) {
        // Before both arrays are set there is nothing to update.
        if (domainNames == null || env == null) {
            return;
        }
        int ordinal = env.ordinal();
        // Ordinals 0 and 1 map to themselves and every higher ordinal to 2, so ordinal 3 writes
        // index 2.
        int index = ordinal == 0 ? 0 : ordinal == 1 ? 1 : 2;
        if (index < domainNames.length) {
            domainNames[index] = domainName;
            // A missing or null business entry leaves only domainNames changed.
            if (businessInfos != null && index < businessInfos.length && businessInfos[index] != null) {
                businessInfos[index].domainName = domainName;
            }
        }
    }
}
