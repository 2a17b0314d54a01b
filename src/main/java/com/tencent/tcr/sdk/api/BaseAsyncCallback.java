package com.tencent.tcr.sdk.api;

/**
 * An AsyncCallback that carries the id of the request it answers.
 */
public abstract class BaseAsyncCallback<T> implements AsyncCallback<T> {
    /**
     * Null until setId is called.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
