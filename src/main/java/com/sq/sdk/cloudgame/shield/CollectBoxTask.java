/*
 * Runs once on its own thread to perform a one-time collection, and only when the shared bundle
 * carries the speedshieldCollect flag. After a one-second pause it hands a callback to the lazily
 * created shared c_2 instance. When that callback fires, it traces the result code, then marks
 * both the shared CollectState and the persisted preference as collected, so later starts skip the
 * work.
 */
package com.sq.sdk.cloudgame.shield;

import a.b_2;
import a.c_2;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.trace.TraceType;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.SpConst;

public class CollectBoxTask implements Runnable {

  public final CollectState collectState;
  public final Bundle bundle;
  public final Context context;

  public CollectBoxTask(CollectState collectState, Bundle uniBundle,
                        Context SPContext) {
    this.collectState = collectState;
    bundle = uniBundle;
    context = SPContext;
  }

  @Override
  public void run() {
    try {
      Thread.sleep(1000);
      Log.info(TAG, "collectBoxData go ..." + bundle);
      // Defaults to false, so a bundle without the key ends the task without collecting.
      boolean isUserSpecifyCollect =
          bundle.getBoolean("speedshieldCollect", false);
      Log.info(TAG, "collectBoxData isUserSpecifyCollect " + isUserSpecifyCollect);
      if (!isUserSpecifyCollect) {
        return;
      }
      c_2 instance;
      synchronized (c_2.class) {
        if (c_2.b == null) {
          c_2.b = new c_2();
        }
        instance = c_2.b;
      }
      instance.d(new b_2() {
        @Override
        public void SUnionSdkQQ(String code, String msg) {
          Log.info(TAG, "getProperties result errCode " + code + " , message " + msg);
          int c = 0;
          try {
            // A non-numeric code such as "abc" leaves c at 0, and the result is still traced.
            c = Integer.parseInt(code);
          } catch (Exception e) {
            e.printStackTrace();
          }
          CloudAppClient.tracerElk(TraceType.FIRE_SHIELD_COLLECT,
              "collectBoxData", c, msg, bundle.getString("userId"),
              bundle);
          // This is set even when the code signals an error, so any callback counts as a finished
          // collection.
          CollectState.setCollected(collectState, true);
          SpConst.setSpeedShieldCollectd(context, true);
          CloudAppClient.tracerElk(TraceType.FIRE_SHIELD_BEHAVIOR,
              "collectBoxData", 0, "success", bundle.getString("userId"), bundle);
        }
      });
    } catch (Exception e) {
      // Failures, including an interrupted sleep, are only logged and traced. No collected flag is
      // set, so a later onInitTenantInfo can start the task again.
      Log.info(TAG, "collectBoxData exception " + e.getMessage());
      CloudAppClient.tracerElk(TraceType.FIRE_SHIELD_BEHAVIOR, "collectBoxData", 0,
          "Exception :: " + e.getMessage(), bundle.getString("userId"), bundle);
    }
  }

  private final static String TAG = "SpeedShieldCollect";
}
