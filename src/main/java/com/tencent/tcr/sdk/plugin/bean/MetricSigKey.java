/*
 * Gson mapping of a reply that carries a single sig_key string.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

public class MetricSigKey {
    @SerializedName("sig_key")
    public String sigKey;
}
