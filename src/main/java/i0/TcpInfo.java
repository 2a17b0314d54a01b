package i0;

/**
 * Stream descriptions of the TCP transport.
 */
public class TcpInfo {

    /** The video stream: codec mime type and size. */
    public static class VideoFormat {
        /**
         * The fields are public and mutable, so every holder of this object sees later changes.
         */
        public String mimeType;
        public int width;
        public int height;

        public VideoFormat(String mimeType, int width, int height) {
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
        }
    }
}
