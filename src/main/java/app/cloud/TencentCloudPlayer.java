/*
 * Shows the TcrSdk video stream inside an SqCloudView and reacts to session events. configure
 * forwards credentials from params to the TX controller. attachView creates a new TcrSession,
 * registers it with CloudSdkManager and adds a surface render view, and start repeats this with
 * the stored view. The session observer built by CloudSessionHelper calls back into this class:
 * onConnected opens the data channel, onInputChanged shows or hides the input method on the UI
 * thread, and onScreenConfigChanged rotates the render view.
 */
package app.cloud;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.baseCloud.callback.CloudSessionHelper;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.sh.lhcloudphone.sqCloud.SqCloudView;
import com.tencent.tcr.sdk.api.TcrSdk;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.TcrSessionConfig;
import com.tencent.tcr.sdk.api.data.ScreenConfig;
import com.tencent.tcr.sdk.api.view.TcrRenderView;

import app.session.DataChannelManager;
import app.session.InputMethodHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import app.sdk.CloudSdkManager;

public class TencentCloudPlayer extends BaseCloudBridge implements CloudSessionHelper.CloudEventListener {
    /**
     * Replaced on each attachView and shared with CloudSdkManager, so controller calls reach
     * whichever session was created last.
     */
    private TcrSession session;
    private TcrRenderView renderView;
    private SqCloudView cloudView;

    public TencentCloudPlayer(ThemedReactContext r) {
        super(r);
    }


    /**
     * 初始化并开启数据通道，用于接收交互消息
     */
    private void setupDataChannel() {
        DataChannelManager dataChannelManager = DataChannelManager.getInstance();
        // Opens the default port on the current session. Each message is parsed as JSON and passed
        // to dispatchMessage; text that is not JSON is dropped silently.
        dataChannelManager.openChannel(DataChannelManager.DEFAULT_PORT, "android", session);

        dataChannelManager.setOnDataChannelMessageListener(new DataChannelManager.OnDataChannelMessageListener() {
            @Override
            public void onMessage(int port, String message) {
                try {
                    JSONObject data = new JSONObject(message);
                    // 分发消息
                    dispatchMessage(data);
                } catch (Exception ignored) {
                }

            }
        });
    }

    private void createSession() {
        // The previous session is released first, so only the newest one stays live.
        if (session != null) {
            session.release();
        }

        final TcrSessionConfig.Builder configBuilder = TcrSessionConfig.builder();
        // 设置事件观察者，用于接收TcrSession的事件回调
        configBuilder.observer(CloudSessionHelper.createObserver(reactContext.getReactApplicationContext(), params, this));
// 设置空闲检测时长，单位：毫秒
        int idleTime = params.optInt("mIdleTime", 180); // 默认180秒
        // mIdleTime is in seconds and is converted to milliseconds, so the default 180 gives
        // 180000 ms. A value of 0 is passed through as 0, and the long multiply avoids int
        // overflow.
        configBuilder.idleThreshold(idleTime == 0 ? 0 : idleTime * 1000L);
// 设置编码方式；按照顺序优先级从高到低
        ArrayList<TcrSessionConfig.VideoCodecType> preferredCodecList = new ArrayList<>();
        preferredCodecList.add(TcrSessionConfig.VideoCodecType.H265);
        preferredCodecList.add(TcrSessionConfig.VideoCodecType.H264);
        configBuilder.preferredCodecList(preferredCodecList);
        // 设置会话模式
        configBuilder.sessionMode("ExclusiveSession");

        final TcrSessionConfig tcrSessionConfig = configBuilder.build();
        session = TcrSdk.getInstance().createTcrSession(tcrSessionConfig);

        // The manager is handed the result before the null check, so it receives null when
        // creation fails.
        CloudSdkManager.getInstance(CloudSdkType.TX).setSession(session);
        if (session == null) {
            LogUtils.e("SQ_TX_log", "mTcrSession = null,创建会话失败，请检查TcrSdk是否初始化成功");
        }
    }

    private void inputText(String text, int l) {
        LogUtils.d("SQ_TX_log", "用户输入内容: " + text + "-cursorIndex-" + l);
        session.inputText(text, true, l);
    }

    private void onNormalInput(String text, int l) {
        // The input helper calls inputText with the typed text and cursor index, which forwards
        // them to the session.
        InputMethodHelper.getInstance().showInput(cloudView, text, l, this::inputText);
    }

    private void onUnfocused() {
        InputMethodHelper.getInstance().hideInput(cloudView);
    }

    @Override
    public void onConnected() {
        LogUtils.d("SQ_Log", "onStateConnected--");
        setupDataChannel();
    }

    @Override
    public void configure(ReadableMap acc) {
        super.configure(acc);
        // Missing keys become "". paasServerToken is sent as the token and accessInfo as the
        // access info, and vendorInstanceCode becomes the controller's only instance ID.
        String vendorInstanceCode = params.optString("vendorInstanceCode", "");
        String paasServerToken = params.optString("paasServerToken", "");
        String accessInfo = params.optString("accessInfo", "");
        CloudSdkManager.getInstance(CloudSdkType.TX).getController().uploadTokenAndSecret(paasServerToken, accessInfo, vendorInstanceCode);
    }

    @Override
    public void attachView(FragmentActivity fragmentActivity, int id, SqCloudView sqCloudView) {
        this.cloudView = sqCloudView;
        // Old children are cleared before a new session is made, so a failed creation leaves the
        // view empty.
        sqCloudView.removeAllViews();
        createSession();

        if (session == null) return;

        // Releases the render view tied to the earlier session before building one for the new
        // session.
        if (renderView != null) renderView.release();
        renderView = TcrSdk.getInstance().createTcrRenderView(reactContext.getApplicationContext(), session, TcrRenderView.TcrRenderViewType.SURFACE);
        if (renderView == null) {
            LogUtils.e("SQ_TX_log", "mRenderView = null,创建渲染失败，请检查TcrSdk是否初始化成功");
            return;
        }

        sqCloudView.addView(renderView);
        renderView.setVideoScaleType(TcrRenderView.ScaleType.SCALE_ASPECT_FILL);

        // Channels left from the earlier session are closed here; onConnected opens a fresh one
        // once the new session connects.
        DataChannelManager.getInstance().closeAllChannels();
    }

    @Override
    public void onInputChanged(String text, String mod, int l) {
        // Input-method work is posted with runOnUiThread onto the activity's UI thread; modes
        // other than normal_input and unfocused are ignored.
        if ("normal_input".equals(mod)) {
            activity.runOnUiThread(() -> onNormalInput(text, l));

        } else if ("unfocused".equals(mod)) {
            activity.runOnUiThread(this::onUnfocused);
        }

    }

    @Override
    public void onScreenConfigChanged(ScreenConfig screenConfig) {
        if (renderView == null) {
            LogUtils.e("SQ_Log", "renderView is null, skip setVideoRotation");
            return;
        }

        // 90 and 270 degrees map to the opposite rotation constant, while 0 and 180 map straight
        // across; unknown strings are only logged.
        switch (screenConfig.degree) {
            case "0_degree":
                renderView.setVideoRotation(TcrRenderView.VideoRotation.ROTATION_0);
                break;
            case "90_degree":
                renderView.setVideoRotation(TcrRenderView.VideoRotation.ROTATION_270);
                break;
            case "180_degree":
                renderView.setVideoRotation(TcrRenderView.VideoRotation.ROTATION_180);
                break;
            case "270_degree":
                renderView.setVideoRotation(TcrRenderView.VideoRotation.ROTATION_90);
                break;
            default:
                LogUtils.d("SQ_TX_log", "updateRotation() unknown degree=" + screenConfig.degree);
                break;
        }
    }



    @Override
    public void release() {
        // The fields keep their references after release.
        if (session != null) session.release();
        if (renderView != null) renderView.release();
        DataChannelManager.getInstance().closeAllChannels();
    }

    @Override
    public void setStreaming(boolean bool) {
        // Only true resumes streaming; false leaves the stream as it is.
        if (session != null && bool) {
            session.resumeStreaming();
        }
    }


    @Override
    public void start() {
        // The activity and id are not used by attachView. cloudView must already be set by an
        // earlier attachView, because attachView calls removeAllViews on it.
        attachView(null, 0, cloudView);
    }
}
