package app.session;

import android.os.Handler;
import android.os.Looper;

import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.tencent.tcr.sdk.api.AndroidInstance;
import com.tencent.tcr.sdk.api.TcrSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The TX cloud phones' screenshots for the phone list: every interval each listed instance's
 * current screenshot address (a fresh timestamp each time) goes to the listener. The refresh runs
 * while JS wants it and the app is in front; showing a phone (prepare) or stopScreenshot stops it,
 * resumeScreenshot starts the last list again.
 */
public class CloudSessionManager {
    private static CloudSessionManager instance;

    public static synchronized CloudSessionManager getInstance() {
        if (instance == null) instance = new CloudSessionManager();
        return instance;
    }

    /** Screenshot quality and the largest width and height asked for. */
    public static class ScreenshotConfig {
        public final int quality;
        public final int maxWidth;
        public final int maxHeight;

        public ScreenshotConfig(int quality, int maxWidth, int maxHeight) {
            this.quality = quality;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    public interface ScreenshotListener {
        void onScreenshot(String userPhoneId, String imgUrl);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::refresh;
    private final List<String> phoneIds = new ArrayList<>();
    private long intervalMs;
    private ScreenshotConfig config;
    private ScreenshotListener listener;
    private boolean wanted;
    /**
     * Kept apart from wanted, so onResume restores only what JS asked for.
     */
    private boolean hostPaused;

    private CloudSessionManager() {
    }

    /**
     * config must not be null: refresh reads its fields for every id whenever a TX instance
     * exists.
     */
    public synchronized void startScreenshots(JSONArray ids, CloudSdkType type, long intervalMs,
                                              ScreenshotConfig config, ScreenshotListener listener) {
        // A new list replaces the old one. Empty ids are skipped, and a null array leaves the list
        // empty while the refresh still keeps rescheduling.
        phoneIds.clear();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.optString(i, "");
            if (!id.isEmpty()) phoneIds.add(id);
        }
        // The gap in ms after one pass ends and before the next starts.
        this.intervalMs = intervalMs;
        this.config = config;
        this.listener = listener;
        wanted = true;
        // The first pass is posted right away, not after one interval.
        schedule();
    }

    /** A cloud phone is about to be shown: the list refresh stops. */
    public synchronized void prepare() {
        wanted = false;
        schedule();
    }

    /** stopScreenshot from JS. */
    public synchronized void stopScreenshots() {
        wanted = false;
        schedule();
    }

    /** resumeScreenshot from JS: the last list again. */
    public synchronized void resumeScreenshots() {
        // Resuming does anything only after a startScreenshots; the last list, interval and config
        // are kept.
        wanted = listener != null;
        schedule();
    }

    public synchronized void onResume() {
        hostPaused = false;
        schedule();
    }

    public synchronized void onPause() {
        hostPaused = true;
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one tick queued, however often schedule is called.
        handler.removeCallbacks(tick);
        if (wanted && !hostPaused && listener != null) handler.post(tick);
    }

    private void refresh() {
        List<String> ids;
        ScreenshotListener target;
        ScreenshotConfig shot;
        // Copy under the lock and call the listener outside it, so the listener may call back into
        // this manager.
        synchronized (this) {
            // A stop or pause after the tick was posted ends the loop here, with no reschedule.
            if (!wanted || hostPaused) return;
            ids = new ArrayList<>(phoneIds);
            target = listener;
            shot = config;
        }
        AndroidInstance instance = TcrSdk.getInstance().getAndroidInstance();
        // With no TX instance yet, this pass is skipped but polling goes on.
        if (instance != null) {
            for (String id : ids) {
                Map<String, Object> args = new HashMap<>();
                args.put("instance_id", id);
                args.put("screenshot_quality", shot.quality);
                args.put("screenshot_width", shot.maxWidth);
                args.put("screenshot_height", shot.maxHeight);
                // The timestamp makes each address differ from the last one.
                args.put("timestamp", System.currentTimeMillis());
                target.onScreenshot(id, instance.getInstanceImageAddress(args));
            }
        }
        // The time this pass took adds to the interval.
        handler.postDelayed(tick, intervalMs);
    }
}
