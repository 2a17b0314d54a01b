/*
 * Keeps a process-wide table of gateway routes parsed from a JSON array and passes its port lists
 * to native code. initialize clears the table, loads each entry's Base64 ticket, packs and sorts
 * the port pairs, and calls nativeSetup with the no-TLS and regular ports in matching order. On
 * null input or a parse failure, nativeSetup gets nulls instead. onGetGWToken looks up tokens by
 * port, and onGatewayError forwards errors to an optional listener. GatewayRoute.connect opens a
 * plain socket to the second entry's no-TLS port and performs a token handshake.
 */
package com.cylara.acsdk.adapter;

import android.text.TextUtils;
import android.util.Base64;

import com.cylara.utils.Log;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliwyGateway {
    /**
     * A single table is reused by every initialize call, which clears it first so old and new
     * gateways never mix.
     */
    private final GatewayRoute route = new GatewayRoute();

    private AliwyGateway() {
    }

    public static class InstanceHolder {
        /**
         * Holder idiom: INSTANCE is built the first time the holder class is touched, normally
         * through getInstance.
         */
        public static AliwyGateway INSTANCE = new AliwyGateway();
    }

    public static AliwyGateway getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public interface GatewayErrorListener {
        void onGatewayError(final int err, final String error);
    }

    private GatewayErrorListener errorListener;

    public void setErrorListener(GatewayErrorListener listener) {
        errorListener = listener;
    }

    public void onGatewayError(final int err, final String error) {
        Log.info("AliwyGateway", "onGatewayError:" + err + "," + error);
        // With no listener registered, the error is only logged.
        if (errorListener != null) {
            errorListener.onGatewayError(err, error);
        }
    }

    public String onGetGWToken(int port) {
        // Returns null for a port that no loaded ticket listed, because tokens is a plain map
        // lookup.
        return route.getToken(port);
    }


    public boolean initialize(JSONArray routeArray) {
        // Clearing before the null check means a null array leaves the table empty and native code
        // receives no ports.
        route.clear();
        if (null == routeArray) {
            nativeSetup(null, null);
            return true;
        }

        try {
            // load rethrows every failure unchecked into the catch below. Entries parsed before
            // the failing one stay in the table, but nativeSetup is then given null arrays.
            route.load(null, routeArray);
            // Both arrays come from the same sorted entries, so index i in each refers to the same
            // gateway.
            nativeSetup(GatewayRoute.noTlsPorts(route),
                    GatewayRoute.ports(route));
            return true;
        } catch (Exception e) {
            Log.error("AliwyGateway", e.toString());
            e.printStackTrace();
        }

        nativeSetup(null, null);

        return false;
    }

    public String getAddress() {
        return route.getAddress();
    }

    public int getPort(int index) {
        return route.getPort(index);
    }

    public static class GatewayRoute {
        private String address;
        private final Map<Integer, String> tokens = new HashMap<>();
        // each entry packs the no-TLS port in the high 16 bits and the port in the low 16 bits
        private final List<Integer> entries = new ArrayList<Integer>(5);

        public String getAddress() {
            return this.address;
        }

        public int getPort(int index) {
            // Indexes follow the sorted order, so 0 is the lowest regular port. Indexes at or past
            // the size give -1, and a negative index throws from List.get.
            return (index < this.entries.size()) ? (entries.get(index) & 0xFFFF) : -1;
        }

        public int getNoTlsPort(int index) {
            return (index < this.entries.size()) ? (entries.get(index) >>> 16) : -1;
        }

        /**
         * Each gateway object needs a "ticket" (Base64 text in Properties format) and an integer
         * "port". The token is GWTokenPart1 followed by GWTokenPart2, with a missing part treated
         * as empty, stored under the port. The address is overwritten by each ticket, so the last
         * one wins.
         */
        public void load(String dir, JSONArray gateways) {
            try {
                short[] noTlsPorts, ports;
                noTlsPorts = new short[gateways.length()];
                ports = new short[gateways.length()];
                for (int i = 0, c = gateways.length(); i < c; ++i) {
                    JSONObject g = gateways.getJSONObject(i);
                    String ticket = g.getString("ticket");
                    int port = g.getInt("port");
                    Properties t = new Properties();
                    t.load(new ByteArrayInputStream(Base64.decode(ticket, Base64.DEFAULT)));
                    String part1 = t.getProperty("GWTokenPart1", "");
                    String part2 = t.getProperty("GWTokenPart2", "");
                    this.address = t.getProperty("GatewayAddress");
                    String noTlsPort = t.getProperty("GatewayNoTlsPort");
                    tokens.put(port, part1 + part2);
                    // A missing or non-numeric GatewayNoTlsPort throws NumberFormatException.
                    // Ports above 32767 become negative shorts, e.g. 40000 becomes -25536.
                    noTlsPorts[i] = Integer.valueOf(noTlsPort).shortValue();
                    ports[i] = Integer.valueOf(port).shortValue();
                    // The port is masked to 16 bits so a negative short cannot sign-extend into the
                    // high half. Example: no-TLS 8080 and port 443 pack to 0x1F9001BB.
                    entries.add(noTlsPorts[i] << 16 | (ports[i] & 0xFFFF));
                }
                // Sorts ascending by the regular port in the low 16 bits, so ports 8443 and 443
                // end up ordered 443, 8443.
                Collections.sort(entries, (t1, t2) -> (t1 & 0xFFFF) - (t2 & 0xFFFF));
            } catch (Throwable t) {
                // Lets checked exceptions from Properties.load leave without being declared or
                // wrapped.
                throw sneakyThrow(t);
            }
        }

        public void clear() {
            tokens.clear();
            entries.clear();
            this.address = null;
        }

        public String getToken(int port) {
            return tokens.get(port);
        }

        public Socket connect(int timeout) {
            // At least two entries are required because the route used is index 1, the second
            // lowest regular port after sorting.
            if (TextUtils.isEmpty(this.address) || this.entries.size() <= 1) {
                return null;
            }

            int port = getPort(1);
            if (port <= 0) {
                return null;
            }
            // The socket goes to that entry's no-TLS port, but the token is looked up by its
            // regular port.
            int noTlsPort = entries.get(1) >>> 16;

            String token = getToken(port);

            return handshake(this.address, noTlsPort, token, timeout);
        }

        private short[] getPorts() {
            short[] ports = new short[entries.size()];
            for (int i = 0, c = ports.length; i < c; ++i) {
                ports[i] = (short) (entries.get(i) & 0xFFFF);
            }
            return ports;
        }

        private short[] getNoTlsPorts() {
            short[] noTlsPorts = new short[entries.size()];
            for (int i = 0, c = noTlsPorts.length; i < c; ++i) {
                noTlsPorts[i] = (short) (entries.get(i) >> 16);
            }
            return noTlsPorts;
        }

        public static short[] noTlsPorts(GatewayRoute route) {
            return route.getNoTlsPorts();
        }

        public static short[] ports(GatewayRoute route) {
            return route.getPorts();
        }

        private static Socket handshake(String address, int port,
                                        String token, int timeout) {
            // Connects within the timeout, writes one framed JSON request with the token and a
            // trace id taken from the current time, then reads once with the same timeout. The
            // open socket is returned only when the reply body equals "Success" ignoring case.
            // Every other outcome, including exceptions, closes the socket and returns null.
            Socket socket = new Socket();
            try {
                // stage 1 connect
                InetSocketAddress saddr = new InetSocketAddress(address, port);
                Log.info("AliwyGateway", "connect:" + saddr);
                socket.connect(saddr, timeout);
                // stage 2 check
                JSONObject oreq = new JSONObject();
                oreq.put("token", token);
                oreq.put("os", "linux");
                oreq.put("ver", "1.0.0");
                oreq.put("clientId", "abc123");
                oreq.put("traceId", String.valueOf(System.currentTimeMillis()));
                byte[] data = oreq.toString().getBytes();
                // frame: one leading byte, a six digit length, then the JSON body
                String l = String.format("%06d", data.length);
                // Byte 0 stays zero and bytes 1 to 6 hold the ASCII length, so an 85-byte body is
                // sent as a 0 byte, then "000085", then the body: 92 bytes in total.
                byte[] d = new byte[1 + l.length() + data.length];
                System.arraycopy(l.getBytes(), 0, d, 1, l.length());
                System.arraycopy(data, 0, d, 7, data.length);
                Log.info("AliwyGateway", "write: " + d.length + " bytes");
                socket.getOutputStream().write(d);
                socket.setSoTimeout(timeout);
                // The reply is read into the request buffer, so one read returns at most that many
                // bytes, and the body starts after the first seven.
                int nr = socket.getInputStream().read(d);
                if (nr <= 0) {
                    Log.info("AliwyGateway", "流网关掉线");
                } else if (nr > 7) {
                    String rsp = new String(d, 1 + 6, nr - 7);
                    Log.info("AliwyGateway", "read:" + rsp);
                    if (0 == "Success".compareToIgnoreCase(rsp)) {
                        return socket;
                    }
                }
            } catch (Exception e) {
                Log.error("AliwyGateway", e.toString());
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (Exception e) {
                Log.error("AliwyGateway", e.toString());
                e.printStackTrace();
            }
            return null;
        }

        // rethrows the original throwable without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable propagates unchanged; the
            // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
            throw (T) thrown;
        }
    }

    public native static void nativeClassInit();

    private native void nativeSetup(short[] noTlsPorts, short[] ports);
}
