package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import com.cylara.acsdk.adapter.PlayerSettings;
import com.cylara.acsdk.core.MediaInfo;

/**
 * Applies a frame aspect to the running player (and to the settings of the next one).
 */
public final class FrameAspectHelper {
    private FrameAspectHelper() {
    }

    public static void applySize(int width, int height) {
        applyAspect(MediaInfo.toAspect(width, height), null);
    }

    /** The aspect for the given tracks (all played tracks when null). */
    public static void applyAspect(int aspect, int[] tracks) {
        // Stored first so that a player created later also uses this aspect.
        PlayerSettings.setFrameAspect(aspect);
        int mask = 0;
        if (tracks == null) {
            mask = PlayerSettings.getPlayTracks();
        } else {
            for (int t : tracks) {
                // Each track sets bit t, so tracks {0, 1} give mask 3 and an empty array gives 0;
                // Java uses only the low five bits of t.
                mask |= 1 << t;
            }
        }
        AcsPlayerAdapter.getInstance().setTrackFrameAspect(mask, aspect);
    }
}
