/*
 * Declares one method per log level, verbose through error, each taking a tag and a message.
 */
package com.tencent.tcr.sdk.api;

/**
 * Receives the SDK's log lines.
 */
public interface TcrLogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
