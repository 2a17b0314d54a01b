/*
 * Reacts to two FireShield init callbacks, using the bundle, context and StrategyState passed in
 * at construction. onInitTenantInfo records whether strategy checks are enabled. When tenant info
 * is present and collection is enabled, it flags the bundle and starts a CollectBoxTask, unless
 * the in-memory or persisted state shows collection already ran. onInitStrategyKeys acts only when
 * that recorded flag is set: it runs a lookup of FireShield's init strategy keys on the shared c_2
 * instance's executor and forwards the callback result to requestFireShieldStrategyCheck as a
 * one-entry JSON object.
 */
package com.sq.sdk.cloudgame.shield;

import a.c_2;
import a.d_2;
import a.e_2;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.FireShield;
import com.zallevan.client.config.SdkInitConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SpConst;

import org.json.JSONObject;

public class ShieldListener implements FireShield.IFireShieldListener {
  public final StrategyState strategyState;
  public final Bundle bundle;
  public final Context context;

  public ShieldListener(StrategyState strategyState, Bundle uniBundle,
                        Context SPContext) {
    this.strategyState = strategyState;
    bundle = uniBundle;
    context = SPContext;
  }

  @Override
  public void onInitStrategyKeys(String keys) {
    Log.d(SHIELD_TAG, "========fireShield start of onInitStrategyKeys ========= " +
            "mEnableStrategyCheck = " + strategyState.enabled + ", keys = " + keys);
    if (strategyState.enabled) {
      // The keys parameter is only logged; the lookup uses the keys that FireShield returns here.
      String[] fireShieldInitStrategyKeys =
              FireShield.getFireShieldInitStrategyKeys();
      if (fireShieldInitStrategyKeys == null) {
        Log.d(SHIELD_TAG, "========fireShield onInitStrategyKeys  keys is null");
        return;
      }
      c_2 instance;
      // Creates the shared c_2 lazily under the class lock, so concurrent callers get the same
      // instance.
      synchronized (c_2.class) {
        if (c_2.b == null) {
          c_2.b = new c_2();
        }
        instance = c_2.b;
      }
      e_2 callback = new e_2() {
                @Override
                public void SUnionSdkQQ(String code, String value) {
                  Log.d(SHIELD_TAG, "========fireShield onInitStrategyKeys  " +
                          "getRulesInfo code = " + code + ", value = " + value);
                  // The pair becomes {code: value}, so code "k" with value "v" yields {"k":"v"}.
                  // If put throws, the empty object "{}" is still sent.
                  JSONObject object = new JSONObject();
                  try {
                    object.put(code, value);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  String json = object.toString();
                  FireShield.requestFireShieldStrategyCheck(bundle, json);
                }
              };
      // Look up the strategy rules on the helper's executor
      instance.a_5.execute(new d_2(instance, fireShieldInitStrategyKeys, context, callback));
    }
  }

  @Override
  public void onInitTenantInfo(SdkInitConfig.FireShieldTenantInfo fireShieldTenantInfo,
                               boolean enableCollect,
                               boolean enableStrategyCheck) {
    // Recorded before any early return, so strategy checks follow this flag even when tenant info
    // is null.
    StrategyState.setEnabled(strategyState, enableStrategyCheck);
    Log.d(SHIELD_TAG,
            "========fireShield start of init ========= "
                    + " fireShieldTenantInfo is null ? "
                    + (fireShieldTenantInfo == null) + ", enableCollect "
                    + enableCollect + " , enableStrategyCheck "
                    + enableStrategyCheck);

    if (fireShieldTenantInfo == null) {
      return;
    }
    if (!enableCollect) {
      return;
    }
    // CollectBoxTask reads this flag; without it the task exits without collecting.
    bundle.putBoolean("speedshieldCollect", true);
    CollectState collectState = CollectState.Holder.INSTANCE;
    Context context = this.context;
    Bundle uniBundle = this.bundle;
    try {
      if (!collectState.collected) {
        // Falls back to the persisted flag, so a restarted process skips a collection that already
        // ran.
        collectState.collected = SpConst.isSpeedShieldCollectd(context);
      }
      if (!collectState.collected) {
        // A new thread keeps the task's one-second sleep off the callback's thread.
        new Thread(new CollectBoxTask(collectState, uniBundle,
            context)).start();
      }
    } catch (Exception e) {
      com.cylara.utils.Log.info(TAG, "collectBoxData exception " + e.getMessage());
    }
  }

  private final static String TAG = "SpeedShieldCollect";
  private final static String SHIELD_TAG = "FireShieldManager";
}
