/*
 * Holds, in a static set, the package names the server marks as not installable, for
 * hasAppInBlackList to check. requestInstallBlackList fetches the list asynchronously, and update
 * replaces the whole set with the parsed result.
 */
package com.zallevan.client.config;

import android.os.Bundle;

import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.cylara.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages the group may not install on its cloud phones, as the server lists them
 * ({"data": [{"pkgName": ...}]} or {"data": {"records": [...]}}); uploads of those APKs are refused.
 */
public final class InstallBlackConfig {
    /**
     * A synchronized wrapper, so single contains calls from any thread are serialized against
     * updates.
     */
    private static final Set<String> BLACK_LIST = Collections.synchronizedSet(new HashSet<>());

    private InstallBlackConfig() {
    }

    /**
     * A null name is never blocked. Until a list has been loaded, every name passes.
     */
    public static boolean hasAppInBlackList(String pkgName) {
        return pkgName != null && BLACK_LIST.contains(pkgName);
    }

    public static void requestInstallBlackList(Bundle bundle) {
        HttpApiDispatch.reqInstallBlackList(bundle, new IRequestListener() {
            @Override
            public void onSuccess(String result) {
                update(result);
            }

            @Override
            public void onError(String error) {
                // On a failed request the previous list stays in force.
                Log.warn("InstallBlackConfig", "black list not loaded: " + error);
            }
        });
    }

    static void update(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray list = json.optJSONArray("data");
            // Falls back to data.records when data is an object rather than an array. If neither
            // is present the loop adds nothing, and the set is emptied.
            if (list == null && json.optJSONObject("data") != null) {
                list = json.optJSONObject("data").optJSONArray("records");
            }
            Set<String> pkgs = new HashSet<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries may be plain strings or objects. Objects use pkgName, else packageName.
                // For example, [{"packageName":"a.b"},"c.d"] yields {a.b, c.d}.
                String pkg = item == null ? list.optString(i) : item.optString("pkgName", item.optString("packageName"));
                // Entries with no usable name become "" and are skipped.
                if (pkg != null && !pkg.isEmpty()) {
                    pkgs.add(pkg);
                }
            }
            // Locking the set itself, which is the lock the wrapper uses, keeps a contains call
            // from seeing the empty set between clear and addAll.
            synchronized (BLACK_LIST) {
                BLACK_LIST.clear();
                BLACK_LIST.addAll(pkgs);
            }
        } catch (Exception e) {
            // Malformed JSON leaves the old list untouched, because the set is only changed after
            // parsing succeeds.
            Log.warn("InstallBlackConfig", "black list unreadable " + e.getMessage());
        }
    }
}
