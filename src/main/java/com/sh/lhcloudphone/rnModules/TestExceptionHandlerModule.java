/*
 * Exposes a "TestExeHandler" native module whose single method makes the main thread throw an
 * unchecked NullPointerException.
 */
package com.sh.lhcloudphone.rnModules;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TestExceptionHandlerModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public TestExceptionHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    @ReactMethod
    public void testNativeError() {
        // The throw happens in a task posted to the main looper after the bridge call has
        // returned. The bridge method therefore never catches it, and it reaches the process's
        // uncaught-exception handling, which by default ends the app.
        new Handler(Looper.getMainLooper()).post(() -> {
            Object obj = null;
            obj.toString();
        });
    }


    @NonNull
    @Override
    public String getName() {
        return "TestExeHandler";
    }
}
