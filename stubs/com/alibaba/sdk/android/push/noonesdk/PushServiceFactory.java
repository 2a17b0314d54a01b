/* Stand-in for the Aliyun EMAS push SDK (com.alibaba.sdk.android.push), which no registry serves. There is no push
 * server here: the device keeps its registration, aliases, account and tags itself. */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushServiceFactory {
    private static volatile PushInitConfig sConfig;
    private static final LocalPushService sService = new LocalPushService();

    public static void init(PushInitConfig config) {
        sConfig = config;
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }

    /** Targets of a tag binding: this device, its account, or an alias. */
    static final int TARGET_DEVICE = 1, TARGET_ACCOUNT = 2, TARGET_ALIAS = 3;

    /**
     * Account, aliases and tags live only in this object's memory and end with the process,
     * whereas the Aliyun SDK keeps such bindings on its push server.
     */
    private static final class LocalPushService implements CloudPushService {
        private String deviceId = "";
        private String account;
        private final Set<String> aliases = new LinkedHashSet<>();
        private final Set<String>[] tags = newTagSets();
        private int logLevel;
        private boolean showInGroup;

        @SuppressWarnings("unchecked")
        private static Set<String>[] newTagSets() {
            return new Set[]{new LinkedHashSet<>(), new LinkedHashSet<>(), new LinkedHashSet<>(), new LinkedHashSet<>()};
        }

        @Override
        public synchronized void register(Context context, CommonCallback callback) {
            PushInitConfig config = sConfig;
            if (config == null) {
                callback.onFailed("10001", "PushServiceFactory.init() was not called");
                return;
            }
            if (TextUtils.isEmpty(config.appKey) || TextUtils.isEmpty(config.appSecret)) {
                callback.onFailed("10001", "appKey or appSecret is empty");
                return;
            }
            // The device id stays the same across starts of one install.
            SharedPreferences prefs = context.getSharedPreferences("push_device", Context.MODE_PRIVATE);
            // The device id is made locally as a dashless random UUID and kept in
            // SharedPreferences, whereas the Aliyun SDK obtains it by registering with its push
            // server.
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", deviceId).apply();
            }
            callback.onSuccess(deviceId);
        }

        @Override
        public synchronized String getDeviceId() {
            return deviceId;
        }

        @Override
        public synchronized void setLogLevel(int level) {
            // This stub only stores the level; the shown code never reads it, while the Aliyun SDK
            // applies it to its logging.
            logLevel = level;
        }

        @Override
        public synchronized void setNotificationShowInGroup(boolean showInGroup) {
            this.showInGroup = showInGroup;
        }

        private boolean registered(CommonCallback callback) {
            if (deviceId.isEmpty()) {
                callback.onFailed("10002", "device not registered");
                return false;
            }
            return true;
        }

        @Override
        public synchronized void addAlias(String alias, CommonCallback callback) {
            if (!registered(callback)) return;
            if (TextUtils.isEmpty(alias)) {
                callback.onFailed("10001", "alias is empty");
                return;
            }
            aliases.add(alias);
            callback.onSuccess(alias);
        }

        @Override
        public synchronized void removeAlias(String alias, CommonCallback callback) {
            if (!registered(callback)) return;
            if (alias == null) {
                aliases.clear();
            } else {
                aliases.remove(alias);
            }
            callback.onSuccess(alias);
        }

        @Override
        public synchronized void listAliases(CommonCallback callback) {
            if (!registered(callback)) return;
            callback.onSuccess(TextUtils.join(",", aliases));
        }

        @Override
        public synchronized void bindAccount(String account, CommonCallback callback) {
            if (!registered(callback)) return;
            if (TextUtils.isEmpty(account)) {
                callback.onFailed("10001", "account is empty");
                return;
            }
            this.account = account;
            callback.onSuccess(account);
        }

        @Override
        public synchronized void unbindAccount(CommonCallback callback) {
            if (!registered(callback)) return;
            account = null;
            tags[TARGET_ACCOUNT].clear();
            callback.onSuccess("");
        }

        private boolean checkTarget(int target, String alias, CommonCallback callback) {
            if (target < TARGET_DEVICE || target > TARGET_ALIAS) {
                callback.onFailed("10001", "target must be 1 (device), 2 (account) or 3 (alias)");
                return false;
            }
            if (target == TARGET_ACCOUNT && account == null) {
                callback.onFailed("10002", "no account is bound");
                return false;
            }
            if (target == TARGET_ALIAS && !aliases.contains(alias)) {
                callback.onFailed("10002", "alias " + alias + " is not added");
                return false;
            }
            return true;
        }

        @Override
        public synchronized void bindTag(int target, String[] tagList, String alias, CommonCallback callback) {
            if (!registered(callback) || !checkTarget(target, alias, callback)) return;
            for (String tag : tagList) tags[target].add(tag);
            callback.onSuccess(TextUtils.join(",", tagList));
        }

        @Override
        public synchronized void unbindTag(int target, String[] tagList, String alias, CommonCallback callback) {
            if (!registered(callback) || !checkTarget(target, alias, callback)) return;
            for (String tag : tagList) tags[target].remove(tag);
            callback.onSuccess(TextUtils.join(",", tagList));
        }

        @Override
        public synchronized void listTags(int target, CommonCallback callback) {
            if (!registered(callback)) return;
            if (target != TARGET_DEVICE) {
                callback.onFailed("10001", "tags can be listed for the device (target 1) only");
                return;
            }
            callback.onSuccess(TextUtils.join(",", tags[TARGET_DEVICE]));
        }
    }
}
