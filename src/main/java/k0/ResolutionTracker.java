package k0;

/**
 * Size of the WebRTC video and of the surface showing it, to map touches from one to the other.
 */
public class ResolutionTracker {
    /**
     * A single shared instance, created eagerly when the class loads.
     */
    private static final ResolutionTracker INSTANCE = new ResolutionTracker();
    private volatile int videoWidth;
    private volatile int videoHeight;
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;

    public static ResolutionTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Width and height are separate volatile writes, so a reader may pair a new width with an old
     * height.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
