/*
 * Text input command in append or override mode; only override mode sets indexAfterOverride.
 */
package com.tencent.tcr.sdk.plugin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @brief InputTextInfo (input_text , mode: append / override)
 */
public class InputTextConfig {
    @SerializedName("type")
    public String type = "input_text";

    @SerializedName("content")
    public String content;

    @SerializedName("mode")
    public String mode; // append / override

    /**
     * Boxed so it can remain null in append mode.
     */
    @SerializedName("index_after_override")
    public Integer indexAfterOverride;

    public InputTextConfig(String content) {
        this.content = content;
        this.mode = "append";
    }

    /**
     * Always uses override mode and stores the given index.
     */
    public InputTextConfig(String content, int indexAfterOverride) {
        this.content = content;
        this.mode = "override";
        this.indexAfterOverride = indexAfterOverride;
    }

    /**
     * When isOverride is false the index argument is ignored, giving the same result as the
     * append-only constructor.
     */
    public InputTextConfig(String content, boolean isOverride, int indexAfterOverride) {
        this.content = content;
        if (isOverride) {
            this.mode = "override";
            this.indexAfterOverride = indexAfterOverride;
        } else{
            this.mode = "append";
        }
    }
}
