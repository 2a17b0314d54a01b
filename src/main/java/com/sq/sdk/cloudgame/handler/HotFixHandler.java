/*
 * Static helpers for the hot-fix library under the config key libUnionCloud. They read the current
 * FixInfo (signature, versions, patch jar, native libs, skin activity list), wrap the library's
 * stored hot-fix error flags, start patch updates and record hot-fix failures. They also pack
 * crash reports into timestamped zip archives under the app's files/Crash directory. Resource
 * lookups for strings, drawables, colors and layouts go through SkinManager so a loaded skin
 * package can take part. The class keeps no state of its own. Each call reads the FixInfoManager,
 * CrashHandler or SkinManager singletons.
 */
package com.sq.sdk.cloudgame.handler;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.sq.base.pub.HotFixHelper;
import com.sq.sdk.cloudgame.CloudSdkSuper;
import com.sq.sdk.cloudgame.SdkPatchUpgradeHelper;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdkhotfix.bean.FixInfo;
import com.sq.sdkhotfix.bean.PatchTaskParam;
import com.sq.sdkhotfix.handler.ContextHolder;
import com.sq.sdkhotfix.handler.CrashHandler;
import com.sq.sdkhotfix.handler.FixInfoManager;
import com.sq.sdkhotfix.listener.OnCrashListener;
import com.sq.sdkhotfix.listener.OnGetPatchTaskListener;
import com.sq.sdkhotfix.skin.SkinManager;
import com.sq.sdkhotfix.skin.SkinSupport;
import com.sq.sdkhotfix.skin.entity.DynamicAttr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HotFixHandler {

    /**
     * The key that every FixInfo lookup, error-flag access, update and failure record in this
     * class is filed under.
     */
    public static final String UNION_SDK_CONFIG_NAME = "libUnionCloud";
    /**
     * SDK 的资源包名，用于换肤
     */
    public static final String UNION_SDK_RES_PACKAGE_NAME = "com.sq.sdk.cloudgame";

    public HotFixHandler() {
    }

    /**
     * Returns "" when no FixInfo exists for this config, so callers never get null from here
     * because of a missing patch record.
     */
    public static String getHotFixSign() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return "";
        }
        return fixInfo.getHotFixSign();
    }

    /**
     * True only when the FixInfo signature equals the one HotFixSign returns. A missing FixInfo or
     * an empty value on either side gives false, so an absent patch never counts as a match.
     */
    public static boolean checkHotFixSign() {
        com.sq.sdk.cloudgame.Log.i("HotFixHandler", " ContextHolder.getContext()2 " + ContextHolder.getInstance().context);
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return false;
        }
        String fixInfoSign = fixInfo.getHotFixSign();
        String sign = new HotFixSign().getHotFixSign();
        com.sq.sdk.cloudgame.Log.i("HotFixHandler", "checkHotFixSign fixInfoSign:" + fixInfoSign + " sign:" + sign);
        if (TextUtils.isEmpty(fixInfoSign) || TextUtils.isEmpty(sign)) {
            return false;
        }
        return fixInfoSign.equals(sign);
    }

    /**
     * Throwable is caught rather than just Exception, so an error raised from inside the library,
     * even a linkage error, is logged as a warning instead of propagating.
     */
    public static void cleanHotFixErrorSp() {
        try {
            HotFixHelper.cleanHotFixErrorSp(UNION_SDK_CONFIG_NAME);
        } catch (Throwable throwable) {
            com.sq.sdk.cloudgame.Log.w("HotFixHandler", "cleanHotFixErrorSp error" + " " + throwable.getMessage());
        }
    }

    /**
     * As with the neighbouring wrappers, any Throwable is logged and replaced by a neutral value:
     * "" here, 0 for the version code, false for the error flag.
     */
    public static String getSpHotFixErrorVersion() {
        try {
            return HotFixHelper.getSpHotFixErrorVersion(UNION_SDK_CONFIG_NAME);
        } catch (Throwable throwable) {
            com.sq.sdk.cloudgame.Log.w("HotFixHandler", "getSpHotFixErrorVersion error" + " " + throwable.getMessage());
        }
        return "";
    }

    public static int getSpHotFixErrorVersionCode() {
        try {
            return HotFixHelper.getSpHotFixErrorVersionCode(UNION_SDK_CONFIG_NAME);
        } catch (Throwable throwable) {
            com.sq.sdk.cloudgame.Log.w("HotFixHandler", "getSpHotFixErrorVersionCode error" + " " + throwable.getMessage());
        }
        return 0;
    }

    public static boolean getSpIsHotFixError() {
        try {
            return HotFixHelper.getSpIsHotFixError(UNION_SDK_CONFIG_NAME);
        } catch (Throwable throwable) {
            com.sq.sdk.cloudgame.Log.w("HotFixHandler", "getSpIsHotFixError error" + " " + throwable.getMessage());
        }
        return false;
    }

    public static String getSdkFixVersion() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return "";
        }
        return fixInfo.getSdkFixVersion();
    }

    /**
     * -1 marks a missing FixInfo so it can be told apart from a real code. The string getters use
     * "" for the same case.
     */
    public static int getSdkFixVersionCode() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return -1;
        }
        return fixInfo.getSdkFixVersionCode();
    }

    public static String getSdkVersion() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return "";
        }
        return fixInfo.getSdkVersion();
    }

    public static int getSdkVersionCode() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return -1;
        }
        return fixInfo.getSdkVersionCode();
    }

    /**
     * Returns the library's list as is, which may include null, empty or .zip entries.
     * zipCrashLogs filters these out.
     */
    public static String[] getCrashReportFiles() {
        return HotFixHelper.getCrashReportFiles();
    }

    /**
     * Gathers report paths, zips them into one archive and removes the originals. With a null
     * context it logs and returns without touching any file.
     */
    public static void zipCrashLogs(Context ctx) {
        if (ctx == null) {
            com.sq.sdk.cloudgame.Log.e("HotFixHandler", "zipCrashLogs error context = null");
            return;
        }

        ArrayList<String> crashReportFileList = new ArrayList<>();
        String[] crashReportFiles = getCrashReportFiles();
        if (crashReportFiles != null) {
            for (String crashReportFile : crashReportFiles) {
                // Skipping .zip names keeps earlier archives from being packed into a new one.
                // Empty entries are dropped so they never reach the zipper.
                if (!TextUtils.isEmpty(crashReportFile) && !crashReportFile.endsWith(".zip")) {
                    crashReportFileList.add(crashReportFile);
                }
            }
        }

        if (!crashReportFileList.isEmpty()) {
            try {
                File crashDir = new File(ctx.getFilesDir() + "/Crash/");
                if (!crashDir.exists()) {
                    crashDir.mkdirs();
                }
                // The name becomes squnion_crash_ followed by 14 digits, from year down to second,
                // then .zip, so archives sort by creation time.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String zipFile = ctx.getFilesDir() + "/Crash/squnion_crash_" + format.format(new Date()) + ".zip";
                if (Utils.zipFiles(crashReportFileList, zipFile)) {
                    com.sq.sdk.cloudgame.Log.d("HotFixHandler", "zipCrashLogs zip success " + zipFile);
                    // Originals are deleted only after the zip succeeded, and only if they still
                    // exist as regular files. A failed zip leaves them in place for the next call.
                    for (String reportFile : crashReportFileList) {
                        File file = TextUtils.isEmpty(reportFile) ? null : new File(reportFile);
                        if (file != null && file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                } else {
                    com.sq.sdk.cloudgame.Log.e("HotFixHandler", "zipCrashLogs zip fail " + zipFile);
                }
            } catch (Exception e) {
                com.sq.sdk.cloudgame.Log.e("HotFixHandler", "zipCrashLogs error " + e.getMessage());
            }
        }
    }

    /**
     * Zips any pending reports first, then lists every .zip in files/Crash. It returns null, not
     * an empty array, when the directory is missing, holds no archive, or anything throws. A null
     * context also ends as null: zipCrashLogs returns early, then getFilesDir here throws and is
     * caught.
     */
    public static String[] getCrashZipFiles(Context context) {
        try {
            zipCrashLogs(context);
            File crashDir = new File(context.getFilesDir() + "/Crash/");
            if (crashDir.exists() && crashDir.isDirectory()) {
                File[] zipFiles = crashDir.listFiles((dir, name) -> name.endsWith(".zip"));
                if (zipFiles != null && zipFiles.length != 0) {
                    String[] zipFilePaths = new String[zipFiles.length];
                    for (int i = 0; i < zipFiles.length; ++i) {
                        // Each path is built from the directory's absolute path plus the file
                        // name, so callers get absolute paths.
                        zipFilePaths[i] = crashDir.getAbsolutePath() + "/" + zipFiles[i].getName();
                    }

                    return zipFilePaths;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearUpdate() {
        FixInfoManager.getInstance().clearUpdate(UNION_SDK_CONFIG_NAME);
    }

    /**
     * Hands the update request to the library under this SDK's config key; nothing is done here
     * before or after.
     */
    public static void startUpdate(Context context, PatchTaskParam param, OnGetPatchTaskListener listener) {
        HotFixHelper.startUpdate(context, UNION_SDK_CONFIG_NAME, param, listener);
    }

    public static void checkSdkHotFixUpdate(Context ctx, String channelCode, String version, String versionCode) {
        SdkPatchUpgradeHelper.checkSdkHotFixUpdate(ctx, channelCode, version, versionCode);
    }

    /**
     * Builds a Bundle with the FixInfo signature, the built-in signature, fix and SDK versions,
     * this helper's version and device details. It logs the bundle and saves it together with info
     * as a "fail" trace log. It then records the failure in CrashHandler and clears the pending
     * update.
     */
    public static void uploadHotFixError(Context context, String info) {
        Bundle fixinfo = new Bundle();
        fixinfo.putString("fixInfoSign", getHotFixSign());
        // Same value HotFixSign returns, so the report shows the patch's recorded signature and
        // the expected one side by side.
        fixinfo.putString("SDK_HOT_FIX_SIGN", "d3d45030-acf7-44a6-855d-bc6a5f614bec-20260826183633");
        fixinfo.putString("sdkFixVersion", getSdkFixVersion());
        fixinfo.putInt("sdkFixVersionCode", getSdkFixVersionCode());
        fixinfo.putString("sdkVersion", getSdkVersion());
        fixinfo.putInt("sdkVersionCode", getSdkVersionCode());
        fixinfo.putString("hotFixVersion", getVersion());
        fixinfo.putString("androidApi", String.valueOf(Build.VERSION.SDK_INT));
        fixinfo.putString("androidVersion", Build.VERSION.RELEASE);
        fixinfo.putString("manufacturer", Build.MANUFACTURER);
        fixinfo.putString("model", Build.MODEL);
        com.sq.sdk.cloudgame.Log.e("HotFixHandler", "uploadHotFixError bundle: " + info + "\n" + fixinfo);
        CloudSdkSuper.saveTraceLog(context, "fail", info + "\n" + fixinfo);
        String sdkFixVersion = getSdkFixVersion();
        int sdkFixVersionCode = getSdkFixVersionCode();
        // Records the current fix version and code for this config with the error flag passed as
        // true.
        CrashHandler.getInstance().saveHotFixError(UNION_SDK_CONFIG_NAME, true, sdkFixVersion, sdkFixVersionCode);
        // Runs last, after the report has been logged, saved and recorded in CrashHandler.
        clearUpdate();
    }

    /**
     * Version of this helper itself, reported as hotFixVersion in uploadHotFixError.
     */
    public static String getVersion() {
        return "1.0.3";
    }

    public static void addCrashHandlerListener(OnCrashListener listener) {
        try {
            CrashHandler handler = CrashHandler.getInstance();
            // Adds directly to CrashHandler's public crashListeners list. contains uses equals, so
            // registering the same listener twice leaves one entry.
            if (!handler.crashListeners.contains(listener)) {
                handler.crashListeners.add(listener);
            }
            Log.d("HotFixHandler", "addCrashHandlerListener end ");
        } catch (Throwable throwable) {
            com.sq.sdk.cloudgame.Log.w("HotFixHandler", "addCrashHandlerListener error" + " " + throwable.getMessage());
        }

    }

    /**
     * The getters below pass each resource id to SkinManager instead of the Context's Resources,
     * so skinning is handled in one place.
     */
    public static String getString(int id) {
        return SkinManager.getInstance().getString(id);
    }

    public static Drawable getDrawable(int id) {
        return SkinManager.getInstance().getDrawable(id, "drawable");
    }

    /**
     * Same lookup as getDrawable, but with resource type "mipmap".
     */
    public static Drawable getMipmap(int id) {
        return SkinManager.getInstance().getDrawable(id, "mipmap");
    }

    /**
     * Looks the name up first in the host package. If a skin Resources is registered under the SDK
     * package name, the id from that skin package replaces it. Any Throwable gives 0.
     */
    public static int getMipmap(Context ctx, String name) {
        try {
            int id = ctx.getResources().getIdentifier(name, "mipmap", ctx.getPackageName());

            SkinManager skin = SkinManager.getInstance();
            // Checking isEmpty first skips the map lookup when no skin is loaded.
            Resources resources = skin.skinResources.isEmpty() ? null : skin.skinResources.get(UNION_SDK_RES_PACKAGE_NAME);
            if (resources != null) {
                //如果支持换肤，则通过皮肤包的资源获取
                id = resources.getIdentifier(name, "mipmap", UNION_SDK_RES_PACKAGE_NAME);
            }
            return id;
        } catch (Throwable throwable) {
            com.sq.sdk.cloudgame.Log.w("HotFixHandler", "getMipmap error" + " " + throwable.getMessage());
        }
        return 0;
    }

    public static int getColor(int id) {
        return SkinManager.getInstance().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return SkinManager.getInstance().getColorStateList(id);
    }

    /**
     * Wraps the single attribute in a list and forwards it. When no SkinSupport is installed the
     * call does nothing.
     */
    public static void dynamicAddView(Activity activity, View view, DynamicAttr attr) {
        SkinManager skin = SkinManager.getInstance();
        SkinSupport skinSupport = skin.skinSupport;
        if (skinSupport != null) {
            List<DynamicAttr> attrs = new ArrayList<>();
            attrs.add(attr);
            skinSupport.dynamicAddView(activity, view, attrs);
        }
    }

    public static void dynamicAddView(Activity activity, View view, List<DynamicAttr> attrs) {
        SkinSupport skinSupport = SkinManager.getInstance().skinSupport;
        if (skinSupport != null) {
            skinSupport.dynamicAddView(activity, view, attrs);
        }
    }

    /**
     * 动态加载布局文件-实例化View
     *
     * @param layoutId 布局文件的Id
     * @return 返回动态加载的View
     */
    public static View getLayoutView(int layoutId) {
        SkinManager skin = SkinManager.getInstance();
        // Without the skin context there is neither an inflater nor resources to read the name
        // from, so null is returned and callers must handle it.
        if (skin.context == null) {
            HotFixHelper.printLog(new Object[]{"context is null, skin is not init!"});
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) skin.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // 获取资源名
        String resName = skin.context.getResources().getResourceEntryName(layoutId);
        if (!skin.isSkinLoaded()) {
            // 没有使用皮肤包，直接加载本地布局文件并返回
            view = inflater.inflate(layoutId, null, false);
            return view;
        }
        // The pair holds the skin Resources that has this layout name and the id it gives there.
        Pair<Resources, Integer> packageInfo = skin.getSkinResource(resName, "layout");
        Resources skinPackageRes = packageInfo.first;
        // 获取skinPackageName包中resName对应的资源ID
        int skinPackageResourceId = packageInfo.second;
        // 皮肤包资源存在时使用皮肤包中的资源ID，否则为0并加载本地布局
        int resourceId = 0;
        // A null skin Resources forces resourceId to stay 0 even if an id was returned, which
        // sends control to the local layout below.
        if (skinPackageRes != null) {
            resourceId = skinPackageResourceId;
        }
        // An id of 0 means no skin package has the layout.
        if (resourceId == 0) {
            HotFixHelper.printLog(new Object[]{"Failed to obtain the layout in the skin package. The default layout was loaded"});
            // Inflating with a null root means the layout's root layout_* attributes are not
            // turned into LayoutParams; whoever adds the view sets them.
            view = inflater.inflate(layoutId, null, false);
        } else {
            // 解析皮肤包中的布局文件
            try {
                // 需要关闭 XmlResourceParser
                // 获取任意按正常应该替换布局的资源（这里为加载的第一个替换包）
                Iterator<String> iterator = skin.skinResources.keySet().iterator();
                // Tries resourceId against each registered skin Resources in the map's key order
                // and inflates from the first whose getLayout succeeds. If none works,
                // NotFoundException falls to the outer catch.
                while (true) {
                    if (!iterator.hasNext()) {
                        // 所有皮肤包中都没有可用的布局
                        throw new Resources.NotFoundException();
                    }
                    Resources skinPkgRes = skin.skinResources.get(iterator.next());
                    if (skinPkgRes != null) {
                        XmlResourceParser parser;
                        try {
                            parser = skinPkgRes.getLayout(resourceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A package whose getLayout throws is skipped and the next one is
                            // tried.
                            continue;
                        }
                        // The parser is closed in finally even when inflate throws. That exception
                        // then reaches the outer catch with view still null.
                        try{
                            view = inflater.inflate(parser, null, false);
                        }finally {
                            if (parser != null) {
                                parser.close();
                            }
                        }
                        // The loop ends only after an inflate that did not throw.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                HotFixHelper.printLog(new Object[]{"Failed to parse the layout in the skin package. The default layout was loaded"});
            }
            // 皮肤包中没有找到指定布局替换文件时，加载本地默认布局文件
            if (view == null) {
                view = inflater.inflate(layoutId, null, false);
            }
        }
        return view;
    }

    /**
     * Returns "" when there is no FixInfo, matching the other string getters.
     */
    public static String getSdkFixJar() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return "";
        }
        return fixInfo.getSdkFixJar();
    }

    /**
     * Unlike the string getters, the array getters return null rather than an empty array when no
     * FixInfo exists.
     */
    public static String[] getSdkFixJniLibs() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return null;
        }
        return fixInfo.getSdkFixJniLibs();
    }

    /**
     * 获取皮肤切换 Activity 列表
     */
    public static String[] getSdkSkinActivityList() {
        FixInfo fixInfo = FixInfoManager.getInstance().getFixInfo(UNION_SDK_CONFIG_NAME);
        if (fixInfo == null) {
            return null;
        }
        return fixInfo.getSdkSkinActivityList();
    }
}
