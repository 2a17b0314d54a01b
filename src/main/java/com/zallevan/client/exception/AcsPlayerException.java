/*
 * Checked exception that carries a numeric code, a message, and origin data and origin code. It
 * can also carry the request URL, headers and body, attached after construction through chained
 * setters. Each shorter constructor delegates to the four-argument one, filling -1 for a missing
 * code and "" for missing origin fields.
 */
package com.zallevan.client.exception;

public class AcsPlayerException extends Exception {
    private int code = -1;
    /**
     * Kept apart from the Throwable message; getMessage is overridden to return this field, which
     * is the same value passed to super.
     */
    private String message;
    private String originData;
    private String originCode;

    public AcsPlayerException(String msg) {
        this(-1, msg);
    }

    public AcsPlayerException(int code, String message) {
        this(code, message, "");
    }

    public AcsPlayerException(int code, String message, String originData) {
        this(code, message, originData, "");
    }

    public AcsPlayerException(int code, String message, String originData, String originCode) {
        super(message);
        this.code = code;
        this.message = message;
        this.originData = originData;
        this.originCode = originCode;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginData() {
        return originData;
    }

    /**
     * The request details stay null until a setter is called; no constructor fills them.
     */
    private String requestHeaders;
    private String requestBody;
    private String requestUrl;

    public String getRequestBody() {
        return requestBody;
    }

    public String getRequestHeaders() {
        return requestHeaders;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Each setter returns this, so calls chain after construction, as in new
     * AcsPlayerException(code, msg).setRequestUrl(url).setRequestBody(body).
     */
    public AcsPlayerException setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public AcsPlayerException setRequestHeaders(String requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }

    public AcsPlayerException setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }
}
