/*
 * Keeps one process-wide registry of FixInfo patch descriptions keyed by name, and builds FixInfo
 * objects from JSON read from an asset, a file path or a string. Both loaders read the raw text
 * and pass it to parseFixInfo. parseFixInfo fills missing keys with defaults, validates the values
 * and returns null instead of throwing, so callers need only a null check. Parsed objects are
 * stored with putFixInfo, read with getFixInfo, removed with clearUpdate and listed with
 * getAllFixInfo, all working on the same HashMap reached through getInstance.
 */
package com.sq.sdkhotfix.handler;

import android.content.res.Resources;
import android.text.TextUtils;

import com.sq.base.pub.CommonUtils;
import com.sq.sdkhotfix.bean.FixInfo;
import com.sq.sdkhotfix.consts.HotFixConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: hotFix manager、
 */
public class FixInfoManager {
    /**
     * The holder class is initialised on the first getInstance call, so the JVM's
     * class-initialisation guarantees create exactly one instance without explicit locking.
     */
    private static class Holder {
        private static final FixInfoManager INSTANCE = new FixInfoManager();
    }

    public static FixInfoManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Drops the fix info stored under this name, so the base build's values apply again.
     */
    public void clearUpdate(String packageName) {
        fixInfoMap.remove(packageName);
    }

    /**
     * getAllFixInfo holds this lock while iterating the map; other code that changes the map can
     * synchronize on it to avoid changing it during that iteration.
     */
    public final Object lock = new Object();
    /**
     * Keyed by the name passed to putFixInfo. A HashMap allows a null key and null values;
     * getAllFixInfo skips null values.
     */
    public final Map<String,FixInfo> fixInfoMap = new HashMap<>();


    /**
     * Parse a Json string and instantiate a FixInfo object
     * @param json json
     * @return obj
     */
    public final FixInfo parseFixInfo(String json) {
        try {
            // Empty or null text, including the null that loadFixInfoFromAssets passes after a
            // read error, gives null before any JSON parsing.
            if(TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject fixInfoJson = new JSONObject(json);
            String sdkModelName = fixInfoJson.optString("sdkModelName", "");
            String sdkVersion = fixInfoJson.optString("sdkVersion", "");
            // Missing version codes default to 0, which passes the non-negative check below, so
            // only an explicit negative number rejects the config.
            int sdkVersionCode = fixInfoJson.optInt("sdkVersionCode", 0);
            String sdkFixVersion = fixInfoJson.optString("sdkFixVersion", "");
            int sdkFixVersionCode = fixInfoJson.optInt("sdkFixVersionCode", 0);

            JSONArray jniLibsJSONArray = fixInfoJson.optJSONArray("sdkFixJniLibs");
            // A missing array becomes an empty array rather than null, so later length checks need
            // no null test.
            String[] sdkFixJniLibs = new String[0];
            if (jniLibsJSONArray != null) {
                sdkFixJniLibs = new String[jniLibsJSONArray.length()];
                for (int i = 0; i < jniLibsJSONArray.length(); i++) {
                    try {
                        // An element that getString rejects is logged and its slot stays null, so
                        // the array keeps its length but can contain nulls.
                        sdkFixJniLibs[i] = jniLibsJSONArray.getString(i);
                    } catch (Exception e) {
                        CommonUtils.logError("FixInfo init " + e.getMessage());
                    }
                }
            }

            // sdkFixJar and sdkFixSkin fall back to constants, so they fail validation only when
            // the JSON explicitly sets them to an empty string.
            String sdkFixJar = fixInfoJson.optString("sdkFixJar", HotFixConstants.PATCH_DEX_JAR);

            JSONArray sdkSkinActivityListJSONArray = fixInfoJson.optJSONArray("sdkSkinActivityList");
            String[] sdkSkinActivityList = new String[0];
            if (sdkSkinActivityListJSONArray != null) {
                sdkSkinActivityList = new String[sdkSkinActivityListJSONArray.length()];
                for (int i = 0; i < sdkSkinActivityListJSONArray.length(); i++) {
                    try {
                        sdkSkinActivityList[i] = sdkSkinActivityListJSONArray.getString(i);
                    } catch (Exception e) {
                        CommonUtils.logError("FixInfo init " + e.getMessage());
                    }
                }
            }
            // skin
            String sdkFixSkin = fixInfoJson.optString("sdkFixSkin", HotFixConstants.SKIN_NAME);
            // hotFixSign
            String hotFixSign = fixInfoJson.optString("hotFixSign", "");
            String hotFixSignClassPath = fixInfoJson.optString("hotFixSignClassPath", "");

            JSONArray sdkPackageListJSONArray = fixInfoJson.optJSONArray("sdkPackageList");
            String[] sdkPackageList = new String[0];
            if (sdkPackageListJSONArray != null) {
                sdkPackageList = new String[sdkPackageListJSONArray.length()];
                for (int i = 0; i < sdkPackageListJSONArray.length(); i++) {
                    try {
                        sdkPackageList[i] = sdkPackageListJSONArray.getString(i);
                    } catch (Exception e) {
                        CommonUtils.logError("FixInfo init " + e.getMessage());
                    }
                }
            }

            // When this flag is true, sdkPackageList must be non-empty; for example,
            // {"checkHotFixErrorClean":true} with no list is rejected.
            boolean checkHotFixErrorClean = fixInfoJson.optBoolean("checkHotFixErrorClean", false);

            CommonUtils.logInfo("FixInfoJson = " + fixInfoJson);

            // Every required string must be non-empty; the two arrays other than sdkPackageList
            // may be empty.
            if (!TextUtils.isEmpty(sdkModelName)
                    && !TextUtils.isEmpty(sdkVersion)
                    && sdkVersionCode >= 0
                    && !TextUtils.isEmpty(sdkFixVersion)
                    && sdkFixVersionCode >= 0
                    && !TextUtils.isEmpty(sdkFixJar)
                    && !TextUtils.isEmpty(hotFixSign)
                    && !TextUtils.isEmpty(hotFixSignClassPath)
                    && !(TextUtils.isEmpty(sdkFixSkin))
                    && !(checkHotFixErrorClean && sdkPackageList.length == 0) ) {
                FixInfo fixInfo = new FixInfo(sdkModelName, sdkVersion, sdkVersionCode,
                        sdkFixVersion, sdkFixVersionCode, sdkFixJniLibs,
                        sdkFixJar, sdkSkinActivityList, sdkFixSkin, hotFixSign, hotFixSignClassPath,
                        sdkPackageList, checkHotFixErrorClean);
                CommonUtils.logInfo("FixInfo = " + fixInfo);
                return fixInfo;
            } else {
                // The booleans are logged in the same order as the checks above, and true marks
                // the condition that failed; for example, a missing hotFixSign gives true in the
                // seventh position.
                CommonUtils.logError("FixInfo init fail "
                        + TextUtils.isEmpty(sdkModelName)
                        + " " + TextUtils.isEmpty(sdkVersion)
                        + " " + (sdkVersionCode < 0)
                        + " " + TextUtils.isEmpty(sdkFixVersion)
                        + " " + (sdkFixVersionCode < 0)
                        + " " + (TextUtils.isEmpty(sdkFixJar))
                        + " " + TextUtils.isEmpty(hotFixSign)
                        + " " + TextUtils.isEmpty(hotFixSignClassPath)
                        + " " + TextUtils.isEmpty(sdkFixSkin)
                         + " " +  (checkHotFixErrorClean && sdkPackageList.length == 0) );
            }
        } catch (Exception e) {
            CommonUtils.logError("FixInfo init fail " + e.getMessage());
        }
        return null;
    }

    /**
     * Read the configuration file from the assets directory
     * and instantiate a FixInfo object
     *
     * @param resources         Resources object
     * @param configName        config name
     * @return FixInfo object
     */
    public FixInfo loadFixInfoFromAssets(Resources resources,
                                         String configName) {
        // An empty name is rejected here so no asset lookup is attempted.
        if(TextUtils.isEmpty(configName)) {
            CommonUtils.logInfo("FixInfo init fail configName is null" + configName);
            return null;
        }

        try {
            String json = null;
            if (resources != null && configName != null && configName.length() != 0) {
                StringBuilder config = new StringBuilder();
                try {
                    // The asset is decoded with the platform default charset, and every line gets
                    // a trailing newline, which JSON parsing ignores.
                    InputStreamReader isr = new InputStreamReader(resources.getAssets().open(configName));
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        config.append(line);
                        config.append("\n");
                    }
                    json = config.toString();
                } catch (IOException e) {
                    // A missing or unreadable asset leaves json null, and parseFixInfo turns that
                    // into a null result.
                    e.printStackTrace();
                }
            }
            // JSON or validation errors are already handled inside parseFixInfo; the outer catch
            // handles failures from the asset lookup itself.
            return parseFixInfo(json);
        } catch (Exception e) {
            CommonUtils.logError("FixInfo init fail " + e.getMessage());
        }
        return null;
    }

    /**
     * Read the configuration file from the specified path
     * and instantiate a FixInfo object
     * @param fixInfoPath       config path
     * @return FixInfo
     */
    public FixInfo loadFixInfoFromPath(String fixInfoPath) {
        if(TextUtils.isEmpty(fixInfoPath)) {
            CommonUtils.logInfo("FixInfo init fail path is null" + fixInfoPath);
            return null;
        }
        try {
            // Any exception from reading the file is caught below, and null is returned.
            String json = CommonUtils.readFileToString(fixInfoPath);
            return parseFixInfo(json);
        } catch (Exception e) {
            CommonUtils.logError("FixInfo init fail " + e.getMessage());
        }
        return null;
    }


    public void putFixInfo(String packageName, FixInfo fixInfo) {
        try {
            // Replaces any FixInfo already stored under the same name.
            fixInfoMap.put(packageName, fixInfo);
        } catch (Exception e) {
            CommonUtils.logError("FixInfo putFixInfo fail " + e.getMessage());
        }
    }

    public FixInfo getFixInfo(String packageName) {
        try {
            // Returns null both when no entry exists and when null was stored under the name.
            return fixInfoMap.get(packageName);
        } catch (Exception e) {
            CommonUtils.logError("FixInfo getFixInfo fail " + e.getMessage());
        }
        return null;
    }

    public List<FixInfo> getAllFixInfo() {
        ArrayList<FixInfo> fixInfoArrayList = new ArrayList<>();
        synchronized (lock) {
            // The values are copied into a new list, so callers can change the result without
            // touching the registry.
            for (String key : fixInfoMap.keySet()) {
                FixInfo fixObj = fixInfoMap.get(key);
                if (fixObj != null) {
                    fixInfoArrayList.add(fixObj);
                }
            }
        }
        return fixInfoArrayList;
    }

}
