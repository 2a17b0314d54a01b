/*
 * Serializes a parameter map as a URL-encoded form string, stores it as UTF-8 bytes, and then
 * leaves RequestBody.writeTo to handle those bytes. FormBuilder is the only way to create one, and
 * it presets the form content type.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Request body encoded as application/x-www-form-urlencoded.
 */
public class FormBody extends RequestBody {

    @Override
    protected void writeTo(OutputStream outputStream, boolean write) throws IOException {

        // With no params, nothing is written, and content and bytes keep their previous values.
        if (params == null || params.isEmpty()) return;

        StringBuilder content = new StringBuilder();

        boolean isFirst = true;

        for (Map.Entry<String, Object> entry : params.entrySet()) {

            if (!isFirst) {
                content.append("&");
            }

            content.append(HttpUtil.urlEncode(entry.getKey()))
                    .append("=");

            Object obj = entry.getValue();

            // Keys and String values are URL-encoded, while other values are appended unencoded
            // via toString, so {q="a b", n=2} becomes "q=a+b&n=2".
            if (obj instanceof String) {
                content.append(HttpUtil.urlEncode((String) obj));
            } else {
                content.append(obj);
            }

            isFirst = false;
        }

        this.content = content.toString();

        this.bytes = this.content.getBytes(StandardCharsets.UTF_8);

        super.writeTo(outputStream, write);
    }

    private FormBody(FormBuilder builder) {
        super(builder);
    }

    public static class FormBuilder extends Builder<FormBuilder> {

        public FormBuilder() {
            contentType("application/x-www-form-urlencoded");
        }

        @Override
        public FormBody build() {
            return new FormBody(this);
        }
    }
}
