package app.http;

/**
 * Communicates responses from a server
 */
public interface Callback2 {

    /**
     * Implement this method to get response data.
     * @param response response object
     */
    void onResponse(Response response);

    /**
     * Triggered when the request fails or the response code is not 2xx
     * @param errorCode response code
     * @param errorMsg response message
     * @param e exception, if any
     */
    void onFailure(int errorCode, String errorMsg, Throwable e);
}
