/*
 * Pairs an audio sink with a flag recording whether its format callback has already been sent.
 */
package com.tencent.tcr.sdk.plugin.manager;

import com.tencent.tcr.sdk.api.AudioSink;

public final class AudioSinkHolder {
    public final AudioSink sink;
    public boolean formatSent;

    public AudioSinkHolder(AudioSink sink) {
        this.sink = sink;
        this.formatSent = false;
    }
}
