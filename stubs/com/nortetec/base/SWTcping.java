/*
 * Stand-in for the Baidu ARM cloud phone play SDK's native TCP ping (libmci, not served by any
 * registry), done in Java: it times count TCP connects to host:port and returns one line per
 * answered attempt, or "" when none was answered.
 */
package com.nortetec.base;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SWTcping {

    public static String nativeTcping(String host, int port, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 2000);
                long micros = (System.nanoTime() - start) / 1000;
                builder.append("seq=").append(i).append(" time=").append(micros / 1000.0).append("ms\n");
            } catch (Exception ignored) {
            }
        }
        return builder.toString();
    }
}
