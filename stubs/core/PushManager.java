/* Stand-in for the HeyTap (OPPO) push SDK, which no registry serves: the members push.ChannelInitializer calls. */
package core;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private volatile boolean defaultChannelCreated;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean hasDefaultChannelCreated() {
        return defaultChannelCreated;
    }

    public void setDefaultChannelCreated(boolean created) {
        defaultChannelCreated = created;
    }
}
