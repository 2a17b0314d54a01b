/*
 * Writes parameters as a multipart/form-data body split by a random boundary, and measures its
 * size. When write is true, writeTo streams each part; when write is false, it writes nothing but
 * still builds the text of all part headers and plain values. Either way it sets bytes to that
 * text in UTF-8 and length to those bytes plus the raw file sizes, since file contents go only to
 * the stream. Parts come from the builder, which shares its list with the built body.
 */
package app.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Request body encoded as multipart/form-data.
 */
public class MultipartBody extends RequestBody {
    /**
     * This is the same UUID that appears in the Content-Type header, so the receiver can find
     * where each part starts.
     */
    private final String boundary;
    private final ArrayList<MultipartPart> parts;

    @Override
    protected void writeTo(OutputStream outputStream, boolean write) throws IOException {

        // Writing needs a stream, while a pure size pass may pass null.
        if (write && outputStream == null) return;

        StringBuilder content = new StringBuilder();
        long fileLength = 0;

        for (MultipartPart item : parts) {
            RequestBody requestBody = item.body;
            Map<String, Object> params = requestBody.params;
            // Parts whose body has no params are skipped entirely, and only the first entry of
            // each part's params is used; the form field name comes from the part, not from that
            // entry's key.
            if (params == null || params.size() == 0) continue;
            String contentType = requestBody.contentType();
            StringBuilder partContent = new StringBuilder();
            partContent.append("--").append(boundary).append("\r\n");
            Map.Entry<String, Object> firstEntry = params.entrySet().iterator().next();
            Object value = firstEntry.getValue();
            // A File value becomes a file upload: header lines with a filename, then the raw bytes
            // copied in 1024-byte chunks, then a closing CRLF.
            if (value instanceof File) {
                File file = (File) value;
                partContent.append("Content-Disposition: form-data; name=\"")
                        .append(item.name)
                        .append("\"; filename=\"")
                        .append(file.getName())
                        .append("\"")
                        .append("\r\n")
                        .append("Content-Type: ")
                        .append(contentType)
                        .append("\r\n")
                        .append("\r\n");
                if (write) {
                    outputStream.write(partContent.toString().getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();

                    FileInputStream fis = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    fis.close();
                }
                // Example: a 1000-byte file adds 1002 to length, while its header lines are
                // counted through bytes.
                fileLength += file.length() + 2; // file.length() plus "\r\n";
            } else {
                // Any other value is sent as its toString text inside the part.
                partContent.append("Content-Disposition: form-data; name=\"")
                        .append(item.name)
                        .append("\"")
                        .append("\r\n")
                        .append("Content-Type: ")
                        .append(contentType)
                        .append("\r\n")
                        .append("\r\n")
                        .append(value)
                        .append("\r\n");
                if (write) {
                    outputStream.write(partContent.toString().getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();
                }
            }
            content.append(partContent);
        }

        // The closing delimiter adds "--" after the boundary.
        String endContent = "--" + boundary + "--\r\n";

        if (write) {
            outputStream.write(endContent.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        }

        content.append(endContent);
        String contentString = content.toString();
        bytes = contentString.getBytes(StandardCharsets.UTF_8);
        // length counts the whole body: the header and text bytes plus the file contents and their
        // CRLFs.
        length = bytes.length + fileLength;

        // File contents are only written to the stream; they are not kept in bytes.
    }

    private MultipartBody(MultipartBuilder builder) {
        super(builder);
        this.boundary = builder.boundary;
        // The builder's list is kept by reference, so parts added to the builder after build()
        // also appear in this body.
        this.parts = builder.parts;
    }

    public static class MultipartBuilder extends Builder<MultipartBuilder> {

        private final String boundary;
        private final ArrayList<MultipartPart> parts;

        public MultipartBuilder() {
            boundary = UUID.randomUUID().toString();
            parts = new ArrayList<>();
            contentType("multipart/form-data; boundary=" + boundary);
        }

        private void addPartInternal(MultipartPart part) {
            parts.add(part);
        }

        /**
         * Add a form-data part for the given key and value.
         */
        public void addFormDataPart(String key, Object obj) {
            MultipartPart multipartPart = MultipartPart.createFormData(key, obj);
            addPartInternal(multipartPart);
        }

        /**
         * Add a part with the given request body.
         */
        public void addPart(String key, RequestBody body) {
            MultipartPart multipartPart = MultipartPart.createPart(key, body);
            addPartInternal(multipartPart);
        }

        @Override
        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }

    private static class MultipartPart {
        public String name;
        public RequestBody body;

        private MultipartPart(String name, RequestBody body) {
           this.name = name;
           this.body = body;
        }

        private static MultipartPart newPart(String name, RequestBody body) {
            return new MultipartPart(name, body);
        }

        public static MultipartPart createFormData(String name, Object value) {
            // Wraps the value in a plain RequestBody whose single param uses the same name as the
            // part.
            return createPart(name, new RequestBody.Builder().param(name, value).build());
        }

        public static MultipartPart createPart(String name, RequestBody body) {
            return newPart(name, body);
        }
    }
}
