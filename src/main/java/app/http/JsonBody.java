/*
 * Serializes the parameter map to JSON text with JsonUtils2, stores it as UTF-8 bytes and leaves
 * the writing to RequestBody.writeTo. JsonBuilder is the only way to create one, and it presets
 * the JSON content type.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import json.JsonUtils2;

/**
 * Request body encoded as JSON.
 */
public class JsonBody extends RequestBody {

    @Override
    protected void writeTo(OutputStream outputStream, boolean write) throws IOException {

        // An empty or null map writes nothing and keeps the earlier content.
        if (params == null || params.isEmpty()) return;

        content = JsonUtils2.toJson(params);

        bytes = content.getBytes(StandardCharsets.UTF_8);

        super.writeTo(outputStream, write);
    }

    private JsonBody(JsonBuilder builder) {
        super(builder);
    }

    public static class JsonBuilder extends Builder<JsonBuilder> {

        public JsonBuilder() {
            contentType("application/json; charset=utf-8");
        }

        @Override
        public JsonBody build() {
            return new JsonBody(this);
        }
    }
}
