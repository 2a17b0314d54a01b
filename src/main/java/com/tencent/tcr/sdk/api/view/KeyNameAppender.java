/*
 * Appends the name KeyNameConverter returns for an Android key code, then the given text, to the
 * builder and returns that same builder.
 */
package com.tencent.tcr.sdk.api.view;

import com.tencent.tcr.sdk.plugin.impl.KeyNameConverter;

public abstract class KeyNameAppender {
    public static StringBuilder appendKeyName(int androidKeyEvent, StringBuilder messageBuilder, String messageBuilder2) {
        String keyName = KeyNameConverter.convert(androidKeyEvent);
        messageBuilder.append(keyName);
        messageBuilder.append(messageBuilder2);
        return messageBuilder;
    }
}
