package avcapture;

/**
 * Listener of an SDK capture session: gets the encoded stream, and is asked for a runtime
 * permission the capture needs.
 */
public interface AvListener extends StreamListener {
    /**
     * Called when the capture lacks a runtime permission; the listener should ask for it.
     */
    void onRequestPermission(String permission);
}
