/*
 * Enum of cloud SDK kinds; toString returns each constant's stored name, which the fragment
 * compares against its "type" argument.
 */
package com.sh.lhcloudphone.baseCloud.common;

public enum CloudSdkType {
    SQ("SQ"),
    BD("BD"),
    TX("TX"),
    ALI("ALI");

    private final String mName;

    CloudSdkType(String mName) {
        this.mName = mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
