/*
 * Shared static helpers for the HTTP classes: query-string and URL encoding, header-map updates,
 * blank checks, debug logging, timeout conversion and status checks.
 */
package app.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

    protected static String appendQueryParams(String oriUrl, Map<String, Object> params) {

        // With a null or empty map the URL is returned unchanged; otherwise a "?" is always added,
        // so oriUrl is expected to carry no query yet.
        if (params == null || params.isEmpty()) return oriUrl;

        StringBuilder paramsPart = new StringBuilder();
        paramsPart.append("?");

        boolean isFirst = true;
        for (Iterator<?> it = params.entrySet().iterator(); it.hasNext();) {

            if (!isFirst) {
                paramsPart.append("&");
            }

            Map.Entry pEntry = (Map.Entry) it.next();

            paramsPart.append(pEntry.getKey())
                    .append("=");

            Object obj = pEntry.getValue();

            if (obj instanceof String) {
                paramsPart.append(urlEncode((String) obj));
            } else {
                paramsPart.append(obj);
            }

            isFirst = false;
        }

        return oriUrl + paramsPart;
    }

    public static void requireNonNull(Object object, String msg) {
        Objects.requireNonNull(object, msg);
    }

    public static boolean isBlank(String str) {
        return str == null || str.equals("") || str.trim().equals("");
    }

    public static void logInfo(String data) {
        // Logs only when debugging is switched on and the text is not null or whitespace.
        if (!isBlank(data) && HttpLogging.debug) {
            Log.i("httpLog", data);
        }
    }

    protected static void addHeader(Map<String, List<String>> collection, String key, String value, boolean replace) {

        if (collection == null) return;

        // With replace true, the key's existing values are cleared first, so {Accept=[a]} plus b
        // becomes [b]; with replace false it becomes [a, b].
        List<String> values = collection.get(key);

        if (values == null) {
            values = new ArrayList<>();
            values.add(value);
            collection.put(key, values);
        } else {
            if (replace) {
                values.clear();
            }
            values.add(value);
        }
    }

    protected static void throwNpe(String message) {
        throw new NullPointerException(message);
    }

    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    protected static int toMillis(int value, TimeUnit unit) {
        // Zero, negative or unitless values yield 0, and the long result is narrowed to int.
        return value <= 0 || unit == null ? 0 : (int) unit.toMillis(value);
    }

    protected static String urlEncode(String target) {
        try {
            return URLEncoder.encode(target, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If UTF-8 were reported as unsupported, the text would be returned unencoded.
        return target;
    }

    public static boolean isSuccessful(int code) {
        return code >= 200 && code <= 299;
    }
}
