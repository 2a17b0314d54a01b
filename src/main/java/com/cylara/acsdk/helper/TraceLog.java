/*
 * Process-wide buffer of timestamped trace lines that is handed to a listener once per start
 * cycle. Lines are kept only while a listener is set. flush passes the live list and clears it
 * right after, so the listener must copy what it needs before returning.
 */
package com.cylara.acsdk.helper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

final public class TraceLog {
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private final List<String> lines;
    private Listener listener;
    private boolean flushed;

    static public class Holder{
        /**
         * Holder idiom: the instance is created when getInstance first touches Holder.
         */
        public static final TraceLog INSTANCE = new TraceLog();
    }

    public static TraceLog getInstance(){
        return TraceLog.Holder.INSTANCE;
    }

    public void start() {
        lines.clear();
        flushed = false;

        log("TraceLog start ...");
    }

    private TraceLog(){
        lines = Collections.synchronizedList(new LinkedList<>());
    }

    public interface Listener {
        void onFlush(int result, List<String> errorLog);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void log(String line) {
        if (listener!=null) {
            lines.add("[" + timeFormat.format(new Date()) + "] " + line);
        }
    }

    public void log(String format, Object... args) {
        if (listener!=null) {
            lines.add("[" + timeFormat.format(new Date()) + "] " + String.format(format, args));
        }
    }

    public void flush(int result) {
        // flushed makes later flushes no-ops until start resets it.
        if (listener!=null && !flushed){
            flushed = true;
            listener.onFlush(result, lines);
            lines.clear();
        }
    }
}
