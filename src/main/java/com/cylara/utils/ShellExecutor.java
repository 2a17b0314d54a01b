/*
 * A singleton that runs a command through sh -c and reads everything the process writes to
 * standard output, returning it as text in the platform charset. Any exception is logged and turns
 * into an empty string.
 */
package com.cylara.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs a shell command and returns its standard output ("" on failure).
 */
public final class ShellExecutor {

    private static final ShellExecutor INSTANCE = new ShellExecutor();

    public static ShellExecutor getInstance() {
        return INSTANCE;
    }

    public String exec(String command) {
        InputStream in = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop once the process closes its
            // output.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Waits for the process only after its output is drained. The exit status is not
            // checked, so a failing command still returns whatever it printed.
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            Log.error("ShellExecutor", command + ": " + e);
            return "";
        } finally {
            // Closes the output stream on success and on failure alike.
            FileHelper.closeQuietly(in);
        }
    }
}
