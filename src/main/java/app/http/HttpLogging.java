package app.http;

/**
<pre>
   Switch of http request/response logs for easy development.
</pre>*/
public class HttpLogging {
    /**
     * A global switch shared by all clients: when false, LoggingInterceptor passes requests
     * through and logInfo prints nothing.
     */
    public static boolean debug;
}
