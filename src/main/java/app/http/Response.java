package app.http;

import java.util.List;
import java.util.Map;

/** The reply to a Request; code 0 with an exception when the exchange failed. */
public class Response {
    /**
     * Check exception first; a failed exchange leaves 0 here, not an HTTP status.
     */
    public int code;
    public String message;
    public Map<String, List<String>> headers;
    public String body;
    public Exception exception;
}
