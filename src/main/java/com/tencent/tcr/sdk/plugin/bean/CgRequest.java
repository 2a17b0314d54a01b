/*
 * Generic message envelope that Gson writes as a type string plus the payload object under data.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Ws Request class.
 */
public class CgRequest<T> {

    @SerializedName("type")
    public String type;

    @SerializedName("data")
    public T data;

    public CgRequest(String type, T data) {
        this.type = type;
        this.data = data;
    }
}
