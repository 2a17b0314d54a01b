package com.cylara.acsdk.helper;

import com.cylara.https.HttpRequest;

/**
 * The SDK debug level: above 0 the HTTP requests are logged.
 */
public final class DebugHelper {

    private DebugHelper() {
    }

    public static void setDebugLevel(int level) {
        // This is a global flag, so zero or a negative level turns HTTP logging off for every
        // request.
        HttpRequest.debug = level > 0;
    }
}
