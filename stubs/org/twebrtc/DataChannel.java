// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

import java.nio.ByteBuffer;

/**
 * A data channel over the stand-in network: what is sent goes to {@link #remote} (the far peer),
 * what the far peer sends arrives through {@link #deliver}.
 */
public class DataChannel {
    public static class Init {
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    /** The far peer: gets every buffer sent on an open channel. */
    public interface Remote {
        void onSend(DataChannel channel, Buffer buffer);
    }

    public static volatile Remote remote;

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        Remote r = remote;
        if (r != null) {
            PeerConnection.network.execute(() -> r.onSend(this, buffer));
        }
        return true;
    }

    /** A message from the far peer. */
    public void deliver(Buffer buffer) {
        Observer o = observer;
        if (state == State.OPEN && o != null) {
            o.onMessage(buffer);
        }
    }

    void setState(State newState) {
        state = newState;
        Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }

    /**
     * The channel goes straight to CLOSED, where the library passes through CLOSING first.
     */
    public void close() {
        if (state != State.CLOSED) {
            setState(State.CLOSED);
        }
    }

    public void dispose() {
        state = State.CLOSED;
        observer = null;
    }
}
