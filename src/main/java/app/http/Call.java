package app.http;

/**
 * A prepared request that can be executed synchronously or enqueued.
 * @see RealCall
 */
public abstract class Call {
    /**
     * Runs the request off the calling thread and reports through the callback.
     */
    protected abstract void enqueue(Callback2 responseCallback);

    /**
     * Runs the request on the calling thread and returns its response.
     */
    protected abstract Response execute();

    protected abstract EventListener getEventListener();
}
