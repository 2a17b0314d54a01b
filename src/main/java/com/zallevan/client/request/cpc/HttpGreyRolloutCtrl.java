package com.zallevan.client.request.cpc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Grey-rollout routing: headers the server answers with (names holding "grey") are sent back on
 * the next requests, with the request's trace id.
 */
public final class HttpGreyRolloutCtrl {
    /**
     * Shared by all requests and threads. A later answer replaces the value under the same name,
     * and entries are never removed.
     */
    private static final Map<String, String> GREY = new ConcurrentHashMap<>();

    private HttpGreyRolloutCtrl() {
    }

    /**
     * Order matters. The grey headers are put in last, so one whose name matches an existing
     * header, even "traceId", replaces it.
     */
    public static void fillRequestHeaders(Map<String, String> headers, String traceId) {
        headers.put("traceId", traceId);
        headers.putAll(GREY);
    }

    public static void setResponseGreyRollout(Map<String, List<String>> responseHeaders) {
        if (responseHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
            String name = e.getKey();
            // The name match ignores case, and only the first value of a header is kept.
            if (name != null && name.toLowerCase().contains("grey") && e.getValue() != null && !e.getValue().isEmpty()) {
                GREY.put(name, e.getValue().get(0));
            }
        }
    }
}
