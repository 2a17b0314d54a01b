package com.sq.api;

/**
 * The JSON envelope of an api answer: {"code": ..., "message": ..., "data": ...}; code "1" is success.
 */
public class HttpResult<T> {
    private String code;
    private String message;
    private T data;

    public boolean isSuccess() {
        // Only the exact string "1" is success; a missing (null) code counts as failure.
        return "1".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
