/*
 * Holds a request body of type T for subclasses, which give its length and its text form.
 */
package com.sq.api.core;

/**
 * The body of a request.
 */
public abstract class RequestContent<T> {
    protected T value;

    public RequestContent(T value) {
        this.value = value;
    }

    public abstract int getLength();

    public abstract String asString();

    public T getValue() {
        return value;
    }
}
