package com.zallevan.client.config;

import android.text.TextUtils;

import com.zallevan.client.utils.LocationUtils;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where the user is (looked up once in the background) and the machine regions the server offers
 * ([{"id": 12, "region": "..."}]); the region whose name the user's location names is the target.
 */
public final class MachineRegionalConfig {
    private static final MachineRegionalConfig INSTANCE = new MachineRegionalConfig();
    /**
     * volatile because the pool thread writes it and callers read it; empty means not known yet.
     */
    private volatile String location = "";
    private volatile String machineInfo = "";

    public static MachineRegionalConfig getInstance() {
        return INSTANCE;
    }

    public void schedulePrefetchIpLocationAsync() {
        ThreadPool.getInstance().execute(() -> {
            String found = LocationUtils.queryLocation();
            // An empty lookup result keeps any earlier location.
            if (!TextUtils.isEmpty(found)) {
                location = found;
            }
        });
    }

    public void setLocalMachineInfo(String info) {
        machineInfo = info == null ? "" : info;
    }

    /** The id of the region the user's location names; 0 when none does or nothing is known. */
    public long getTargetMachineLocation() {
        if (TextUtils.isEmpty(location) || TextUtils.isEmpty(machineInfo)) {
            return 0L;
        }
        try {
            JSONArray regions = new JSONArray(machineInfo);
            for (int i = 0; i < regions.length(); i++) {
                JSONObject region = regions.getJSONObject(i);
                String name = region.optString("region");
                // Substring match, and the first region wins: location "Beijing Chaoyang" matches
                // region "Beijing".
                if (!TextUtils.isEmpty(name) && location.contains(name)) {
                    // optLong gives 0 for a missing id, the same as no match.
                    return region.optLong("id");
                }
            }
        } catch (Exception e) {
            // Malformed machine info gives 0, like no match.
            Log.warn("MachineRegionalConfig", "machine info unreadable " + e.getMessage());
        }
        return 0L;
    }

    /**
     * Both getters return the looked-up location text, which stays empty until the lookup
     * finishes.
     */
    public String getCachedNetworkISP() {
        return location;
    }

    public String getElkReportISP() {
        return location;
    }
}
