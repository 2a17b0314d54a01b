package com.zallevan.client.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Launch licences of the cloud phones already streamed, one launch bundle per userPhoneId, kept
 * across runs (encrypted through CacheUtils) so the next start can skip the apply requests.
 */
public final class LicenseCache {
    private static final String PREFS = "acs_license_cache";
    private static final String KEY = "licenses";
    private static final LicenseCache INSTANCE = new LicenseCache();

    /**
     * Keyed by userPhoneId and kept in insertion order; it holds copies, so callers can't change
     * cached bundles.
     */
    private final Map<String, Bundle> bundles = new LinkedHashMap<>();
    private SharedPreferences prefs;

    public static LicenseCache getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces memory with the saved entries. Until init runs, prefs is null and every change
     * stays in memory only.
     */
    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        bundles.clear();
        Map<String, Bundle> saved = CacheUtils.getInstance().readBundles(prefs, KEY);
        if (saved != null) {
            bundles.putAll(saved);
        }
    }

    private void save() {
        if (prefs != null) {
            // Writes a snapshot copy, so the map handed to CacheUtils can't change under it.
            CacheUtils.getInstance().writeBundles(prefs, KEY, new LinkedHashMap<>(bundles));
        }
    }

    private static String idOf(Bundle bundle) {
        return bundle == null ? null : bundle.getString("userPhoneId");
    }

    public synchronized void put(String userPhoneId, Bundle bundle) {
        // Empty ids and null bundles are ignored. A repeated id replaces the entry but keeps its
        // place in the order.
        if (TextUtils.isEmpty(userPhoneId) || bundle == null) {
            return;
        }
        bundles.put(userPhoneId, new Bundle(bundle));
        save();
    }

    public void putLicense(String userPhoneId, Bundle bundle) {
        put(userPhoneId, bundle);
    }

    /** Replaces the entry of the launch's phone with the bundle it was launched from. */
    public void update(Bundle launch, Bundle cacheBundle) {
        // If the launch has no userPhoneId, nothing is stored.
        put(idOf(launch), cacheBundle);
    }

    public synchronized Bundle getBundle(String userPhoneId) {
        Bundle b = userPhoneId == null ? null : bundles.get(userPhoneId);
        // Returns a copy; changes made to it don't reach the cache.
        return b == null ? null : new Bundle(b);
    }

    public Bundle getLicense(String userPhoneId) {
        return getBundle(userPhoneId);
    }

    public synchronized boolean contains(String userPhoneId) {
        return userPhoneId != null && bundles.containsKey(userPhoneId);
    }

    public boolean hasLicenseCache(String userPhoneId) {
        return contains(userPhoneId);
    }

    /** A cached licence of that phone for that app package. */
    public synchronized boolean isExist(String pkgName, String userPhoneId) {
        Bundle b = userPhoneId == null ? null : bundles.get(userPhoneId);
        // An empty pkgName matches any entry. So does an entry without pkgName, because the
        // default is pkgName itself.
        return b != null && (TextUtils.isEmpty(pkgName) || pkgName.equals(b.getString("pkgName", pkgName)));
    }

    /** More than one cached licence: which one a start means is then ambiguous. */
    public synchronized boolean hasDuplicateBundles() {
        // Counts entries only, so any two phones' licences already make it true.
        return bundles.size() > 1;
    }

    public synchronized Set<String> getUserPhoneIds() {
        return new HashSet<>(bundles.keySet());
    }

    /** Drops the licence of the bundle's phone. */
    public synchronized void clean(Bundle bundle) {
        // Saves only when an entry was removed; a null or unknown id changes nothing.
        if (bundles.remove(idOf(bundle)) != null) {
            save();
        }
    }

    public void clear(Bundle bundle) {
        clean(bundle);
    }

    public void removeLicense(Bundle bundle) {
        clean(bundle);
    }

    public synchronized void clearAll() {
        bundles.clear();
        // The emptied map is saved too, so the next init starts empty.
        save();
    }

    /** Forgets the in-memory entries; the saved ones stay for the next init. */
    public synchronized void release() {
        bundles.clear();
    }
}
