package app.sdk;

import android.app.Activity;

import com.nortetec.commonplaysdk.BgsSdk;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.sh.lhcloudphone.sqCloud.CloudSdkModule;
import com.tencent.tcr.sdk.api.TcrSession;

import app.cloud.BaiduCloudController;
import app.cloud.CloudController;
import app.cloud.TencentCloudController;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * One manager a vendor: its controller, which the SqCloud calls naming that vendor reach, made
 * once. It also holds the vendor objects the player and the controller share: the BD play SDK of
 * the attached activity, and the TX session
 * of the player on screen.
 */
public final class CloudSdkManager {
    /**
     * Only touched inside the synchronized forType, under the class lock.
     */
    private static final Map<CloudSdkType, CloudSdkManager> MANAGERS = new EnumMap<>(CloudSdkType.class);
    private static BgsSdk bgsSdk;
    private static Activity bgsActivity;
    private static volatile TcrSession session;

    private final CloudSdkType type;
    private CloudController module;

    private CloudSdkManager(CloudSdkType type) {
        this.type = type;
    }

    public static synchronized CloudSdkManager forType(CloudSdkType type) {
        // One manager per type, made on first request; getInstance and getManager return the same
        // object.
        return MANAGERS.computeIfAbsent(type, CloudSdkManager::new);
    }

    public static CloudSdkManager getInstance(CloudSdkType type) {
        return forType(type);
    }

    public static CloudSdkManager getManager(CloudSdkType type) {
        return forType(type);
    }

    /** The vendor's controller; ALI has none (null). */
    public synchronized CloudController getModule() {
        // Built once. For ALI it stays null, so the switch runs again on every call.
        if (module == null) {
            switch (type) {
                case SQ:
                    module = new CloudSdkModule();
                    break;
                case BD:
                    module = new BaiduCloudController();
                    break;
                case TX:
                    module = new TencentCloudController();
                    break;
                default:
                    break;
            }
        }
        return module;
    }

    /**
     * Gives the BD play SDK the activity it plays in. A new activity gets a new SDK; the session of
     * the previous one is stopped.
     */
    public void attach(Activity activity) {
        // The BD SDK is static and shared by all managers, so this takes the class lock, the same
        // one getBgsSdk uses.
        synchronized (CloudSdkManager.class) {
            // The same activity again keeps the current SDK and leaves its session running.
            if (bgsSdk != null && bgsActivity == activity) {
                return;
            }
            if (bgsSdk != null) {
                // The previous activity's session is stopped before its SDK is replaced.
                bgsSdk.stopPhone();
            }
            bgsSdk = new BgsSdk(activity);
            bgsActivity = activity;
        }
    }

    /** The BD play SDK, null until a BD player attached it. */
    public static synchronized BgsSdk getBgsSdk() {
        return bgsSdk;
    }

    /** The TX controller (the TX player hands it the session's token). */
    public TencentCloudController getController() {
        // The cast holds only for TX's TencentCloudController, or null for ALI.
        return (TencentCloudController) getModule();
    }

    /** The TX session of the player on screen (null when it failed to start). */
    public void setSession(TcrSession tcrSession) {
        // The session is static, so setting it through any manager replaces the one session;
        // volatile lets readers on other threads see it.
        session = tcrSession;
    }

    public static TcrSession getSession() {
        return session;
    }

    /** Runs the action on the TX session, if there is one. */
    public static void withSession(Consumer<TcrSession> action) {
        // Read once, so a concurrent setSession(null) cannot clear it between the check and the
        // call.
        TcrSession current = session;
        if (current != null) {
            action.accept(current);
        }
    }
}
