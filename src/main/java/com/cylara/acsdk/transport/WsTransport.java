package com.cylara.acsdk.transport;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Map;

import org.json.JSONObject;

/**
 * A WebSocket link to a cloud phone's service, over {@link WsClient}: subclasses handle the
 * link's events through the *Impl methods.
 */
public class WsTransport extends WsClient {

    public WsTransport() {
        super("WsTransport");
    }

    public WsTransport(String tag) {
        super(tag);
    }

    public void open(String url, Map<String, String> params) {
        connect(url, params);
    }

    public void open(Socket socket, String url, Map<String, String> params) {
        connect(socket, url, params);
    }

    public void enableTls(KeyStore store, String password) {
        setKeyStore(store, password);
    }

    public void sendText(String text) {
        send(text);
    }

    public void sendBinary(ByteBuffer data) {
        send(data);
    }

    /** Closes the link with that WebSocket close code. */
    public void closeWebSocket(int code) {
        // Does nothing when there is no client yet.
        if (client != null) {
            client.close(code);
        }
    }

    /**
     * These callbacks are final, so subclasses override the *Impl methods instead and every
     * WsClient event passes through them.
     */
    @Override
    public final void onOpen() {
        onOpenImpl();
    }

    @Override
    public final void onClosed(int code, String reason) {
        onCloseImpl(code, reason);
    }

    @Override
    public final void onError(Exception e) {
        onErrorImpl(e);
    }

    @Override
    public final void onMessage(JSONObject msg) {
        onMessageImpl(msg);
    }

    @Override
    public final void onMessage(ByteBuffer msg) {
        onMessageImpl(msg);
    }

    /** The link is up; by default the service's handshake follows. */
    public void onOpenImpl() {
        // An override of onOpenImpl that does not call super skips onKnockImpl.
        onKnockImpl();
    }

    /** The link is up and may be used. */
    public void onKnockImpl() {
    }

    public void onCloseImpl(int code, String reason) {
    }

    public void onErrorImpl(Exception e) {
    }

    public void onMessageImpl(JSONObject msg) {
    }

    /** A binary message; by default handed to {@link #onBinaryMessageImpl}. */
    public void onMessageImpl(ByteBuffer data) {
        // An override of this overload bypasses onBinaryMessageImpl.
        onBinaryMessageImpl(data);
    }

    public void onBinaryMessageImpl(ByteBuffer data) {
    }
}
