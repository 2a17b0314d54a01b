/*
 * Gives React Native a fixed set of native modules built on the given application context, and no
 * view managers.
 */
package com.sh.lhcloudphone;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.sh.lhcloudphone.alipay.AlipayModule;
import com.sh.lhcloudphone.alipush.AliPushModule;
import com.sh.lhcloudphone.buglyModule.BuglyModule;
import com.sh.lhcloudphone.logNative.LogModule;
import com.sh.lhcloudphone.rnModules.AppInfo;
import com.sh.lhcloudphone.shortcutModule.ShortcutModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Registers the app's modules that have no package of their own. */
public class MainPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list. Every call builds fresh module instances that
        // share one reactContext.
        return Arrays.asList(
                new AppInfo(reactContext),
                new AliPushModule(reactContext),
                new AlipayModule(reactContext),
                new BuglyModule(reactContext),
                new LogModule(reactContext),
                new ShortcutModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list means no native UI components are registered by this package.
        return Collections.emptyList();
    }
}
