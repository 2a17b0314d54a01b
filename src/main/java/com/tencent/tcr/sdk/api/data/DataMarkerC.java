/*
 * Empty final marker type with only a public no-argument constructor.
 */
package com.tencent.tcr.sdk.api.data;

public final class DataMarkerC {
    public DataMarkerC() {
    }
}
