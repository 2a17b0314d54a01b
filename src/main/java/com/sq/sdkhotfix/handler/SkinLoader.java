/*
 * Loads an external skin package, an APK stored at filesDir/skinDir/skinFileName in the app's
 * private storage, as a separate Resources object. The result is reported both as a
 * SdkHotFixEventCode return value and through a SkinLoaderListener. loadSkin first checks the file
 * with checkSkinInFileExist. Using the context held by SkinManager, it then reads the package
 * name, opens the APK through a new AssetManager, and notifies SkinManager's observers after the
 * caller's listener has received the new resources. Errors inside the loading step are caught and
 * turned into an onFailed call plus a failure code.
 */
package com.sq.sdkhotfix.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sq.base.pub.CommonUtils;
import com.sq.sdkhotfix.consts.SdkHotFixEventCode;
import com.sq.sdkhotfix.skin.SkinManager;
import com.sq.sdkhotfix.skin.listener.SkinChangeObserver;
import com.sq.sdkhotfix.skin.listener.SkinLoaderListener;

import java.io.File;
import java.util.List;

public class SkinLoader {
    public final String filesDirPath;
    public final String skinDir;
    public final String skinFileName;

    public SkinLoader(Context context, String skinDir, String skinFileName) {
        // The base directory is resolved once at construction, so later calls do not need a
        // Context.
        this.filesDirPath = context.getFilesDir().getAbsolutePath();
        this.skinDir = skinDir;
        this.skinFileName = skinFileName;
    }

    public SdkHotFixEventCode loadSkin(SkinLoaderListener listener) {
        // For example, skinDir "skin" and skinFileName "s.apk" give <filesDir>/skin/s.apk;
        // checkSkinInFileExist builds the same path.
        String skinPackFullPath = filesDirPath + "/" + skinDir + "/" + skinFileName;
        boolean isLoadSuccess = true;
        // A missing pack returns HOT_FIX_SKIN_NOT_FOUND without calling the listener's onFailed,
        // while a SkinLoadHandler still receives a HOT_FIX_SKIN_FAIL event.
        if (!checkSkinInFileExist(skinDir, skinFileName)) {
            CommonUtils.logInfo("There are no skin pack " + skinPackFullPath);
            // On a missing pack the event is reported only when the listener is a SkinLoadHandler.
            if (listener instanceof SkinLoadHandler) {
                SkinLoadHandler handler = (SkinLoadHandler) listener;
                handler.eventListener.onEvent(handler.eventSource, SdkHotFixEventCode.HOT_FIX_SKIN_FAIL,
                        "There are no skin pack ");
            }
            return SdkHotFixEventCode.HOT_FIX_SKIN_NOT_FOUND;
        }
        SkinManager skinManager = SkinManager.getInstance();
        // Wraps the caller's listener so every outcome is logged, a null listener is tolerated,
        // and failure messages get a common prefix.
        SkinLoaderListener loaderListener = new SkinLoaderListener() {
            @Override
            public void onSuccess(String pkgName, Resources resources) {
                CommonUtils.logInfo("Skin pack loaded successfully");
                if(listener != null) {
                    listener.onSuccess(pkgName, resources);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                CommonUtils.logInfo("Failed to load skin pack " + errMsg);
                if(listener != null) {
                    listener.onFailed("Failed to load skin pack " + errMsg);
                }
            }
        };
        try {
            // SkinManager must be given a context before loadSkin runs; otherwise loading fails
            // here.
            if (skinManager.context == null) {
                CommonUtils.logError("context is null");
                loaderListener.onFailed("context is null, skin is not init!");
                isLoadSuccess = false;
            } else if (!new File(skinPackFullPath).exists()) {
                loaderListener.onFailed("There are no skin pack");
                isLoadSuccess = false;
            } else {
                PackageInfo packageArchiveInfo = skinManager.context.getPackageManager()
                        .getPackageArchiveInfo(skinPackFullPath, 1);
                if (packageArchiveInfo != null) {
                    // Load the skin apk's resources through a fresh AssetManager
                    AssetManager assetManager = AssetManager.class.newInstance();
                    // addAssetPath is reached through reflection and adds the APK as an asset
                    // source for the new AssetManager.
                    assetManager.getClass().getMethod("addAssetPath", String.class)
                            .invoke(assetManager, skinPackFullPath);
                    Resources appResources = skinManager.context.getResources();
                    // Reusing the app's display metrics and configuration makes the skin resources
                    // resolve for the current screen and locale.
                    Resources skinResources = new Resources(assetManager, appResources.getDisplayMetrics(),
                            appResources.getConfiguration());
                    // Observers are notified only after the listener has the new Resources, so
                    // they can read them when handling onSkinChanged.
                    loaderListener.onSuccess(packageArchiveInfo.packageName, skinResources);
                    List<SkinChangeObserver> observers = skinManager.observers;
                    if (observers != null) {
                        for (SkinChangeObserver observer : observers) {
                            observer.onSkinChanged();
                        }
                    }
                } else {
                    loaderListener.onFailed("Failed to obtain skin bag name");
                    isLoadSuccess = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reflection and resource errors end here, and the exception message is passed on to
            // the listener.
            loaderListener.onFailed(e.getMessage());
            isLoadSuccess = false;
        }
        // Only the full success path leaves isLoadSuccess true; every caught failure yields
        // HOT_FIX_SKIN_FAIL.
        if(!isLoadSuccess) {
            return SdkHotFixEventCode.HOT_FIX_SKIN_FAIL;
        } else {
            return SdkHotFixEventCode.HOT_FIX_SKIN_SUCCESS;
        }
    }

    private boolean checkSkinInFileExist(String dirName, String fileName) {
        CommonUtils.logInfo("checkSkinInFileExist");
        // Only existence is checked here; whether the file is a valid package is decided later in
        // loadSkin.
        File file = new File(filesDirPath + "/" + dirName + "/" + fileName);
        boolean isExists = false;
        if (file.exists()) {
            CommonUtils.logInfo("Skin File exists:" + file.getAbsolutePath());
            isExists = true;
        } else {
            CommonUtils.logInfo("Skin File not found");
        }
        return isExists;
    }

}
