/*
 * Wraps a byte array as request content; a null array counts as length zero and reads as an empty
 * string, decoded with the platform default charset.
 */
package com.sq.api.core;

public class ByteArrayContent extends RequestContent<byte[]> {

    public ByteArrayContent(byte[] stringValue) {
        super(stringValue);
    }

    @Override
    public int getLength() {
        return value == null ? 0 : (value).length;
    }

    @Override
    public String asString() {
        return value == null ? "" : new String(value);
    }

    @Override
    public byte[] getValue() {
        return value;
    }
}
