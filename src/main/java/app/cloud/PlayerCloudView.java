/*
 * Hosts the plugin-based cloud player in a React Native view through a PlayerFragment. configure
 * turns the props into a StartConfig that carries this class's lifecycle and message listeners.
 * attachView puts a new PlayerFragment into the container by id and posts createPlayer on the
 * view. start then launches either a shared-device session or a normal session into that fragment,
 * but only once CloudSdkModule reports it is initialised. SDK messages are passed to
 * SqCloudHelper.handleCallbackAction, and release stops the plugin SDK and removes the fragment.
 */
package app.cloud;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.teltemex.sdk.LogUtils;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sh.lhcloudphone.sqCloud.CloudSdkModule;
import com.sh.lhcloudphone.sqCloud.SqCloudHelper;
import com.sh.lhcloudphone.sqCloud.SqCloudView;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.widget.ILifecycleListener;

public class PlayerCloudView extends BaseCloudBridge {

  /**
   * Built in configure; start does nothing while this or the fragment is null.
   */
  private StartConfig startConfig;
  public PlayerFragment playerFragment;

  public PlayerCloudView(ThemedReactContext ctx) {
    super(ctx);
  }

  @Override
  public void adjustPlay(boolean flag, int width, int height) {
    CloudPluginSdk.getInstance().adjustPlayerResolution(startConfig.getUserPhoneId(), playerFragment,flag,height,width);
  }

  /**
   * Every callback is empty, so fragment lifecycle events cause no action in this class.
   */
  private ILifecycleListener lifecycleListener = new ILifecycleListener() {
    @Override
    public void onCreate(View v) {

    }
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
  };

  private ICloudSdkListener sdkListener = new ICloudSdkListener() {
    /**
     * SDK 回调监听
     */
    @Override
    public boolean onMessage(int type, String message) {
      Log.i("SQ-view-code", String.valueOf(type));
      Log.i("SQ-view-msg", message);
      // The helper's boolean result is handed back to the SDK unchanged.
      return SqCloudHelper.handleCallbackAction(type, message, reactContext.getReactApplicationContext());
    }
  };

  @Override
  public void configure(ReadableMap _params) {
    // super.configure is not called, so the inherited params JSON stays empty for this view; all
    // settings go into startConfig instead.
    StartConfig.Builder builder = SqCloudHelper.buildStartConfig(_params);
    builder.setLifecycleListener(lifecycleListener);
    builder.setListener(sdkListener);
    startConfig = builder.create();
  }

  @Override
  public void attachView(FragmentActivity activity, int viewId, SqCloudView view ) {
    View parentView = activity.findViewById(viewId);
    // Either failed check logs and returns before a fragment is created, so on a first attach
    // playerFragment stays null and start does nothing.
    if (parentView == null) {
      LogUtils.e("SQ_Log","parentView not found");
      return;
    }

    if (!parentView.isAttachedToWindow()) {
      LogUtils.e("SQ_Log","parentView not isAttachedToWindow");
      return;
    }
    playerFragment =new PlayerFragment();
    LogUtils.d("SQ_Log", "Attaching fragment to ID: " + viewId);

    try {
      // commitNow attaches the fragment before createPlayer is posted; replace drops any fragment
      // already in the container, and the tag is the container id as text.
      activity.getSupportFragmentManager().beginTransaction().replace(viewId, playerFragment, String.valueOf(viewId)).commitNow();

      // Posting runs createPlayer on a later turn of the view's UI thread instead of inside this
      // call.
      view.post(view::createPlayer);
    } catch (IllegalStateException e) {
      // When the commit throws, playerFragment still refers to the new fragment even though it was
      // never attached.
      LogUtils.d("SQ_Log", "Fragment attach failed", e);
    }
  }

  @Override
  public void enableStretch(boolean enableStretch) {
    LogUtils.d("SQ_enableStretch","enableStretch="+enableStretch);
    try {
      if(playerFragment!=null) {
        playerFragment.enableStretch(enableStretch, false);
        refreshLayout();
      }
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void release() {
    removeFragment();
  }

  @Override
  public void setStreaming(boolean enabled) {
    if(playerFragment!=null && enabled){
      // Calls the fragment's onResume directly; passing false does nothing.
      playerFragment.onResume();
    }
  }

  @Override
  public void refreshLayout() {
    try {
      if (playerFragment != null && playerFragment.getView() != null) {
        LogUtils.d("SQ_Log", "requestPlayerFragmentLayout---");
        playerFragment.getView().requestLayout();
      }
    }catch (Exception e) {
      // ignore error
    }
  }

  public void removeFragment() {
    if (this.playerFragment != null) {
      CloudPluginSdk.getInstance().stop();

      FragmentManager fm = activity.getSupportFragmentManager();
      // The SDK has already been stopped above, so it stops even when the fragment removal is
      // skipped because the state is saved or the manager is destroyed.
      if (fm.isDestroyed() || fm.isStateSaved()) return;
      fm.beginTransaction()
        .remove(playerFragment)
        .commit();
    }
  }

  @Override
  public void start() {
    if(playerFragment!=null && startConfig!=null) {
      // Skipped without notice until the module's initialized flag is set; nothing here retries
      // later.
      if(!CloudSdkModule.initialized) return;
      LogUtils.d("SQ===start===","zzzzzz");
      // Non-null expend params select the shared-device path; otherwise a normal session starts.
      if (startConfig.getExpendParams() != null) {
        CloudPluginSdk.getInstance().openSharedDevice(reactContext, startConfig, playerFragment);
      } else {
        CloudPluginSdk.getInstance().start(reactContext, startConfig, playerFragment);
      }
    }
  }
}
