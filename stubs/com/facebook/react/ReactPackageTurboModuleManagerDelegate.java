/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** New architecture only (native in React Native); this project keeps it off. */
public abstract class ReactPackageTurboModuleManagerDelegate {
    private final HybridData mHybridData;

    protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
        maybeLoadOtherSoLibraries();
        // Context and packages are ignored; React Native builds its TurboModule providers from the
        // packages in this constructor.
        mHybridData = initHybrid();
    }

    protected abstract HybridData initHybrid();

    protected synchronized void maybeLoadOtherSoLibraries() {
    }

    public abstract static class Builder {
        private List<ReactPackage> mPackages;
        private ReactApplicationContext mContext;

        public Builder setPackages(List<ReactPackage> packages) {
            mPackages = packages;
            return this;
        }

        public Builder setReactApplicationContext(ReactApplicationContext context) {
            mContext = context;
            return this;
        }

        protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);

        public ReactPackageTurboModuleManagerDelegate build() {
            return build(mContext, mPackages);
        }
    }
}
