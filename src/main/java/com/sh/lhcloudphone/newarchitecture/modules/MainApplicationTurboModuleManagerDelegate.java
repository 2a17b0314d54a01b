/*
 * Builds the delegate that React's TurboModule manager uses to look up modules for the given
 * packages. Its native half is created by initHybrid and answers canCreateTurboModule. The
 * override of maybeLoadOtherSoLibraries loads the app's own native module library, and
 * DelegateBuilder is the hook that makes the base builder produce this subclass.
 */
package com.sh.lhcloudphone.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplicationTurboModuleManagerDelegate
    extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Static and volatile so the library is loaded at most once per process, whichever delegate
   * instance asks first.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(
      ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  native boolean canCreateTurboModule(String moduleName);

  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    // The synchronized method plus this flag stop two threads from both seeing false and loading
    // the library twice.
    if (!sIsSoLibraryLoaded) {
      SoLoader.loadLibrary("cloudphone_appmodules");
      sIsSoLibraryLoaded = true;
    }
  }

  public static class DelegateBuilder extends ReactPackageTurboModuleManagerDelegate.Builder {
    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
        ReactApplicationContext context, List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }
}
