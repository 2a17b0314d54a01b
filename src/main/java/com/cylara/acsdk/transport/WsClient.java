/*
 * Wraps a java-websocket WebSocketClient. connect builds the URL with an encoded query and opens a
 * client, whose library callbacks update the connected and pinging flags and forward to
 * overridable hooks such as onOpen, onClosed and onMessage. A remote close schedules close on a
 * thread pool; close releases the client only if it is still the same instance, and in that case
 * reconnectAt is recorded ten seconds ahead. open and close both synchronize on this object, and
 * connect does nothing while a client exists, so close must run before reconnecting. setKeyStore
 * must be called before connect to take effect.
 */
package com.cylara.acsdk.transport;

import android.os.SystemClock;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;

import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class WsClient
{
    /**
     * Set at the first ping after the connection opens, so the cipher is logged once per
     * connection; cleared on open, close and error.
     */
    public boolean pinging;
    public boolean connected;
    /**
     * A time in milliseconds on the elapsedRealtime clock, set ten seconds ahead when a deferred
     * close after a remote close releases the client.
     */
    public long reconnectAt;

    public SSLContext sslContext;
    public WebSocketClient client;

    public final String tag;
    public WsClient(String tag)
    {
        this.tag = tag;
    }

    public WsClient()
    {
        this("WsClient");
    }

    public void connect( String url,  Map<String, String> params)
    {
        connect(null, url, params);
    }
    public void connect(Socket socket, String url,  Map<String, String> params)
    {
        StringBuilder buf = new StringBuilder(url);
        if(url.indexOf("/", 5) < 0)
        {
            buf.append("/");
        }
        if(params != null && !params.isEmpty())
        {
            try
            {
                buf.append("?");
                for(Map.Entry<String, String> e: params.entrySet())
                {
                    buf.append(e.getKey());
                    buf.append("=");
                    String g = URLEncoder.encode(e.getValue(), "UTF-8");
                    buf.append(g);
                    buf.append("&");
                }
                // Removes the trailing ampersand that the loop leaves behind.
                buf.deleteCharAt(buf.length() - 1);
            }
            catch(Exception e)
            {
                Log.error(tag, e.toString());
                e.printStackTrace();
            }

        }
        // An existing client is kept, so a new URL takes effect only after close has cleared it.
        if(client == null)
        {
            open(socket, buf.toString());
        }
    }
    public void close(long timeout)
    {
        close(timeout, -1);
    }
    public void send( ByteBuffer data)
    {
        if(client != null)
        {
            client.send(data);
        }
    }
    public void send( String data)
    {
        if(client != null)
        {
            client.send(data);
        }
    }
    /**
     * Hooks for subclasses, called from the library callbacks; by default only onError does
     * anything, printing the stack trace.
     */
    public void onOpen(){}
    public void onClosed(int code,  String reason){}
    public void onError( Exception e)
    {
        e.printStackTrace();
    }
    public void onMessage( JSONObject msg){}
    public void onMessage( ByteBuffer msg){}
    public void onPong(){}
    public void onWriteCompleted(int size){}

    public final boolean isConnected()
    {
        return connected;
    }

    /**
     * One store supplies both the client keys and the trusted certificates. A null store, or any
     * failure including a null password, clears sslContext, so later opens set no custom socket
     * factory.
     */
    public void setKeyStore( KeyStore store,  String password)
    {
        try
        {
            if(store == null)
            {
                sslContext = null;
                return;
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        catch (Exception e)
        {
            Log.error(tag, e.toString());
            e.printStackTrace();
            sslContext = null;
        }
    }
    public void logCipher()
    {
        if(client != null && client.hasSSLSupport())
        {
            SSLSession ssl = client.getSSLSession();
            Log.info(tag, "cipher: " + ssl.getProtocol() + ", " + ssl.getCipherSuite());
        }
    }

    /**
     * Replaces client with a new instance tied to this object's flags and hooks and starts
     * connecting; success is reported later through onOpen.
     */
    private void open( Socket socket,  String url)
    {
        synchronized(this)
        {
            pinging = false;
            connected = false;
            try
            {
                Log.info(tag, "wsOpen(" + url + ")");
                URI uri = new URI(url);
                client = new WebSocketClient(uri)
                {
                    private String remoteTag()
                    {
                        return "[" + getRemoteSocketAddress() + "]";
                    }
                    @Override
                    public void onOpen(ServerHandshake hand)
                    {
                        Log.info(tag, remoteTag() + "[onOpen]");
                        connected = true;
                        WsClient.this.onOpen();
                    }
                    @Override
                    public void onClose(int code,  String reason,  boolean remote)
                    {
                        Log.info(tag, remoteTag() + "[onClose] " + code + "," + reason + "," + remote);
                        pinging = false;
                        connected = false;
                        WsClient.this.onClosed(code, reason);
                        // The hash identifies this client, so the deferred close leaves alone any
                        // newer client opened in the meantime.
                        final int id = this.hashCode();
                        // Runs on a pool thread outside the library callback, and sets reconnectAt
                        // only when close actually released this client.
                        ThreadPool.getInstance().execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(WsClient.this.close(0, id))
                                {
                                    reconnectAt = SystemClock.elapsedRealtime() + 10000;
                                }
                            }
                        });
                    }
                    @Override
                    public void onError( Exception e)
                    {
                        Log.info(tag, remoteTag() + "[onError] " + e.toString());
                        pinging = false;
                        connected = false;
                        WsClient.this.onError(e);
                    }
                    @Override
                    public void onWebsocketPing(WebSocket conn, Framedata f)
                    {
                        // The super call keeps the library's default ping handling.
                        super.onWebsocketPing(conn, f);
                        // Logs the cipher only on the first ping of a connection.
                        if(connected && !pinging)
                        {
                            pinging = true;
                            logCipher();
                        }
                    }
                    @Override
                    public void onWebsocketPong(WebSocket conn, Framedata f)
                    {
                        WsClient.this.onPong();
                    }
                    @Override
                    public void onMessage( String message)
                    {
                        try
                        {
                            // Text frames are parsed as JSON; frames that fail to parse are logged
                            // and dropped without calling the hook.
                            WsClient.this.onMessage(new JSONObject(message));
                        }
                        catch (Exception e)
                        {
                            Log.error(tag, e.toString());
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onMessage( ByteBuffer message)
                    {
                        WsClient.this.onMessage(message);
                    }

                };
                client.setSocket(socket);
                client.setTcpNoDelay(true);
                // Only a context built by setKeyStore changes the socket factory.
                if(sslContext != null)
                {
                    client.setSocketFactory(sslContext.getSocketFactory());
                }
                Log.info(tag, "client.connect() " + client.hashCode());
                client.connect();
            }
            catch(Exception e)
            {
                Log.error(tag, e.toString());
                e.printStackTrace();
            }

        }
    }
    /**
     * A negative id closes any current client, while a non-negative id closes only the client with
     * that hash. Returns false when nothing matched or closing threw. The client reference is
     * cleared in finally, even after an error.
     */
    private boolean close(long timeout, int id)
    {
        synchronized(this)
        {
            pinging = false;
            connected = false;
            if(client == null || id >= 0 && id != client.hashCode())
            {
                return false;
            }
            try
            {
                // A timeout of 0 only calls close, without waiting for the connection to finish
                // closing.
                if(timeout == 0)
                {
                    Log.info(tag, "client.close() -1");
                    client.close();
                    Log.info(tag, "client.close() -2");
                }
                else
                {
                    Log.info(tag, "client.closeBlocking() -1");
                    client.close();
                    // Polls every 10 ms until the client is closed or the deadline passes. For
                    // example, a timeout of 500 allows about 50 checks before the connection is
                    // forced shut with code 1000.
                    final long deadline = System.currentTimeMillis() + timeout;
                    while(!client.isClosed() && System.currentTimeMillis() < deadline)
                    {
                        Thread.sleep(10);
                    }
                    boolean closed = client.isClosed();
                    Log.info(tag, "client.closeBlocking() -2");
                    if(!closed)
                    {
                        Log.info(tag, "client.closeConnection() -1");
                        client.closeConnection(1000, "");
                        Log.info(tag, "client.closeConnection() -2");
                    }
                }
            }
            catch(Exception e)
            {
                Log.error(tag, e.toString());
                e.printStackTrace();
                return false;
            }
            finally
            {
                client = null;
            }
        }
        return true;
    }
}
