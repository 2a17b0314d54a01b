package com.galravex.statistics;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A log service on 127.0.0.1 that answers every request with one status code and no body, and keeps it. */
final class LogServer implements AutoCloseable {
    /**
     * One request as the server saw it: path with its query, headers and the whole body.
     */
    static final class Received {
        final String path;
        final Map<String, List<String>> headers;
        final byte[] body;

        Received(String path, Map<String, List<String>> headers, byte[] body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Copy-on-write, because the server thread adds while the test thread reads.
     */
    final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    LogServer(int status) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            // Kept once answered, so a test that stops the server after seeing it cuts no reply short.
            received.add(new Received(exchange.getRequestURI().toString(), exchange.getRequestHeaders(), body.toByteArray()));
        });
        server.start();
    }

    String url() {
        // The port is the one the system picked when port 0 was bound.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
