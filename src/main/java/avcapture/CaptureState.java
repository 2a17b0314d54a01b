package avcapture;

/**
 * Process-wide state of the video capture: 0 idle, 1 starting, 2 capturing, 3 stopped by an
 * error (no encoder surface, encoder failure).
 */
public class CaptureState {
    /**
     * volatile, so a state set on one thread is seen on others.
     */
    private static volatile int state = 0;

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
