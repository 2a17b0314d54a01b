/*
 * Keeps at most one CloudPlayer per CloudSdkType in a static map. getInitializer returns the
 * cached player for a type, or builds one through createInitializer and caches it. Because of the
 * cache, the ThemedReactContext passed on later calls for the same type is ignored until clearAll
 * empties the map.
 */
package app.cloud;

import com.facebook.react.uimanager.ThemedReactContext;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;

import java.util.HashMap;
import java.util.Map;

public class CloudPlayerFactory {

    // 单例实例
    private static final Map<CloudSdkType, CloudPlayer> instances = new HashMap<>();

    /**
     * Only drops the cached references and does not call release on them, so the next
     * getInitializer call for any type builds a new player.
     */
    public static void clearAll(){
        instances.clear();
    }

    /**
     * 获取播放器初始化器实例
     * @param type 播放器类型
     * @param reactContext 上下文
     * @return 播放器初始化器实例，如果类型无效则返回null
     */
    public static CloudPlayer getInitializer(CloudSdkType type, ThemedReactContext reactContext) {
        // A cache hit returns the earlier player even if reactContext differs from the one it was
        // built with.
        CloudPlayer existingInitializer = instances.get(type);
        if (existingInitializer != null) {
            LogUtils.d("PlayerInitializerFactory", "Reusing existing initializer for type: " + type);
            return existingInitializer;
        }

        CloudPlayer initializer = createInitializer(type, reactContext);
        // Null results for unsupported types are not cached, so each call for such a type goes
        // through createInitializer again and returns null.
        if (initializer != null) {
            instances.put(type, initializer);
        }
        return initializer;
    }



    /**
     * 创建播放器初始化器实例
     * @param type 播放器类型
     * @param reactContext 上下文
     * @return 播放器初始化器实例
     */
    private static CloudPlayer createInitializer(CloudSdkType type, ThemedReactContext reactContext) {
        // Types other than SQ, BD and TX fall to default and yield null.
        switch (type) {
            case SQ:
                return new PlayerCloudView(reactContext);
            case BD:
                return new BaiduCloudView(reactContext);
            case TX:
                return new TencentCloudPlayer(reactContext);
            default:
                return null;
        }
    }

}
