/*
 * Bridges Alipay payments to React Native. JS can switch the SDK between sandbox and production
 * environments, start a payment whose result comes back through an error-first callback, and check
 * whether the Alipay app is installed. The payment runs on its own thread because payV2 blocks
 * until the user finishes, and the result is handed back on the JS queue thread.
 */
package com.sh.lhcloudphone.alipay;

import android.content.pm.PackageManager;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;

import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {
  private static final String TAG = "AAAAAA";

  private final ReactApplicationContext reactContext;

  public AlipayModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  public void setAlipaySandbox(Boolean isDev) {
    // The boxed flag is unboxed here, so JS must pass true or false, never null.
    if (isDev) {
      EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
    }else {
      EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
    }
  }


  @ReactMethod
  public void aliPay(final String orderInfo, final Callback callback) {
    LogUtils.d(TAG,"JINLAILE");
    // The catch covers only building and starting the thread; whatever payV2 does runs later on
    // that thread, outside this try.
    try {
      Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
          PayTask alipay = new PayTask(getCurrentActivity());
          Map<String, String> result = alipay.payV2(orderInfo, true);
          LogUtils.d(TAG, result.toString());

          final WritableMap res = Arguments.createMap();
          // Only these three status fields are copied to JS, and the callback gets null as its
          // error and this map as its result.
          res.putString("memo", result.get("memo"));
          res.putString("result", result.get("result"));
          res.putString("resultStatus", result.get("resultStatus"));
          //回调在 JS 线程执行
          getReactApplicationContext().runOnJSQueueThread(new Runnable() {
            @Override
            public void run() {
              callback.invoke(null, res);
            }
          });
        }
      };
      Thread payThread = new Thread(payRunnable);
      payThread.start();
    } catch (Exception e) {
      callback.invoke(e.getMessage());
    }
  }

  @ReactMethod
  public void isAlipayInstalled(Callback callback) {
    PackageManager packageManager = reactContext.getPackageManager();
    boolean installed;
    try {
      // A missing package throws NameNotFoundException, which reaches JS as the error message
      // together with false.
      installed = packageManager.getApplicationInfo("com.eg.android.AlipayGphone", 0) != null;
      callback.invoke(null, installed);
    } catch (PackageManager.NameNotFoundException e) {
      callback.invoke(e.getMessage(), false);
    }
  }

  @ReactMethod
  public void setAlipayScheme(String scheme) {
    return;
  }

  @Override
  public String getName() {
    return "AlipayModule";
  }
}
