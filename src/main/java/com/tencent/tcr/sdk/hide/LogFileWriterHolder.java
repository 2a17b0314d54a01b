/*
 * The single LogFileWriter that TcrLogProxy and its posted tasks share.
 */
package com.tencent.tcr.sdk.hide;

public abstract class LogFileWriterHolder {
    public static final LogFileWriter instance = new LogFileWriter();
}
