/*
 * Describes a request body that measures and writes its raw bytes, falling back to the UTF-8
 * encoding of a content string a subclass may set. Params gathered by the generic Builder are
 * stored here but not written by this class. The self-typed Builder lets subclass builders chain
 * their own methods after the shared ones.
 */
package app.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request body: raw bytes, or params that a subclass encodes. writeTo with write false only
 * measures the body; with write true it also sends it.
 */
public class RequestBody {
    protected final String contentType;
    protected Map<String, Object> params;
    protected String content;
    protected byte[] bytes;
    /**
     * Stays -1 until writeTo has run with bytes or content present, so describe reports -1 before
     * contentLength or a write.
     */
    protected long length = -1;

    protected RequestBody(Builder<?> builder) {
        this.contentType = builder.contentType;
        this.params = builder.params;
        this.bytes = builder.bytes;
    }

    public String contentType() {
        return contentType;
    }

    public long contentLength() throws IOException {
        writeTo(null, false);
        return length;
    }

    public String describe() {
        return "Content-Type: " + contentType + ", Content-Length: " + length
                + (content != null ? ", " + content : "");
    }

    protected void writeTo(OutputStream outputStream, boolean write) throws IOException {
        // The encoded content is cached in bytes, so later calls reuse it. Bytes given to the
        // builder win over content.
        if (bytes == null && content != null) {
            bytes = content.getBytes(StandardCharsets.UTF_8);
        }
        // With neither bytes nor content, nothing is measured or written and length remains -1.
        if (bytes == null) return;
        length = bytes.length;
        if (write && outputStream != null) {
            outputStream.write(bytes);
            outputStream.flush();
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected String contentType;
        protected Map<String, Object> params;
        protected byte[] bytes;

        public T contentType(String contentType) {
            this.contentType = contentType;
            return (T) this;
        }

        public T param(String key, Object value) {
            // Created on first use and kept in insertion order. A repeated key replaces its value
            // but keeps its first position.
            if (params == null) params = new LinkedHashMap<>();
            params.put(key, value);
            return (T) this;
        }

        public T params(Map<String, Object> params) {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    param(entry.getKey(), entry.getValue());
                }
            }
            return (T) this;
        }

        public T file(String name, File file) {
            return param(name, file);
        }

        public T content(byte[] bytes) {
            this.bytes = bytes;
            return (T) this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }
    }
}
