package app.session;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 * 处理 Android 权限申请、校验、结果回调
 */
public class PermissionHelper {

    /**
     * Holds a single callback, so a new request replaces the listener of any request still
     * pending.
     */
    private static PermissionHelper instance;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }


    // ======================  权限结果回调接口  ======================
    public interface PermissionCallback {

        // 全部权限已授予
        void onGranted();

        // 有权限被拒绝
        void onDenied(List<String> deniedList);

        // 有权限被永久拒绝（不再询问）
        void onPermanentlyDenied(List<String> permanentlyDeniedList);
    }

    private PermissionCallback callback;

    private List<String> requested = new ArrayList<>();

    /**
     * 申请权限 入口
     *
     * @param activity 当前activity
     * @param permissions 需要申请的权限，例如 Manifest.permission.CAMERA
     * @param callback 结果回调
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        this.callback = callback;

        // Android 6.0以下 直接默认已授权，直接回调
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // 筛选未授权的权限
        List<String> needRequestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(permission);
            }
        }

        // 全部已授权，直接回调
        if (needRequestPermissions.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // 请求权限（固定请求码 1000）
        requested = needRequestPermissions;
        ActivityCompat.requestPermissions(
                activity,
                needRequestPermissions.toArray(new String[0]),
                1000);
    }

    /**
     * 在 Activity 的 onRequestPermissionsResult 里调用
     *
     * @param activity 当前activity
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 结果数组
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != 1000) {
            return;
        }
        // Results are dropped when no callback was set.
        if (callback == null) return;

        List<String> deniedList = new ArrayList<>();
        List<String> permanentDenyList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            // Arrays are read in parallel by index; an empty result, as from a cancelled dialog,
            // is reported as denied.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);

                // 判断是否被永久拒绝
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    permanentDenyList.add(permissions[i]);
                }
            }
        }

        // 全部同意
        if (deniedList.isEmpty() && grantResults.length > 0) {
            callback.onGranted();
            return;
        }

        // 有永久拒绝
        if (!permanentDenyList.isEmpty()) {
            callback.onPermanentlyDenied(permanentDenyList);
            return;
        }

        // 普通拒绝; an empty result, as from a cancelled dialog, denies every requested permission
        callback.onDenied(grantResults.length > 0 ? deniedList : requested);
    }
}
