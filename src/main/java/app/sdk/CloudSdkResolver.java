package app.sdk;

import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;

/**
 * The vendor a JS call or view config names ("SQ", "BD", "TX", "ALI", as CloudSdkType prints
 * them). A name that is none of them, or no name, is the SQ cloud.
 */
public final class CloudSdkResolver {

    private CloudSdkResolver() {
    }

    public static CloudSdkType resolve(String name) {
        for (CloudSdkType type : CloudSdkType.values()) {
            // The match is exact and case-sensitive; a null name never matches.
            if (type.toString().equals(name)) {
                return type;
            }
        }
        // An unknown or missing name falls back to SQ.
        return CloudSdkType.SQ;
    }

    public static CloudSdkType fromName(String name) {
        return resolve(name);
    }
}
