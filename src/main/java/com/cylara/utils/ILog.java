package com.cylara.utils;

/**
 * A log sink: where {@link Log} writes once {@link BSLog} is set up.
 */
public interface ILog {
    /**
     * msg arrives already formatted by Log. Calls may come from any thread that logs.
     */
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
