/*
 * Appends the boolean as text to the builder, then logs the builder's full contents as a warning
 * under the given tag.
 */
package com.tencent.tcr.sdk.api.view;

import com.tencent.component.utils.LogUtils;

public abstract class LogAppender {
    public static void appendAndLogWarning(StringBuilder messageBuilder, boolean key, String tag) {
        messageBuilder.append(key);
        LogUtils.w(tag, messageBuilder.toString());
    }
}
