package app.http;

/**
 * Listeners which monitor the events occurring throughout the process of network requests.
 */
public abstract class EventListener {

    /**
     * Creates one listener per Call, in the RealCall constructor.
     */
    public interface EventListenerFactory {
        EventListener create(Call call);
    }
}
