/*
 * Abstract React Native view that hosts a cloud phone player. Subclasses implement config, sizing,
 * player lifecycle, status bar and stretch operations, which SqCloudManager calls from props and
 * commands. sendEvent pushes events back to JavaScript under the names in Events.
 */
package com.sh.lhcloudphone.sqCloud;

import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.teltemex.sdk.LogUtils;

public abstract class BaseCloudView extends FrameLayout {
    /**
     * Context used to reach the JS event emitter in sendEvent.
     */
    public ThemedReactContext reactContext;

    public BaseCloudView(ThemedReactContext context) {
        super(context);
        LogUtils.d("SQ----","BaseCloudView");
        reactContext = context;
    }


    public abstract void setStartConfig(ReadableMap startConfig);
    public abstract void setSize(int width, int height);
    public abstract void createPlayer();
    public abstract void destroy();
    public abstract void adjustPlay(boolean rotateDegreeChange, int left, int top);
    public abstract void showStatusBar();
    public abstract void hideStatusBar();
    public abstract void initPlay(FrameLayout frameLayout, int resId);
    public abstract void enableStretch(boolean isEnable);
    /**
     * Events are routed to JavaScript by this view's id, which React Native sets to the view's
     * tag.
     */
    public void sendEvent(String eventName, WritableMap param) {
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), eventName, param);
    }

    public abstract void refreshLayout();

    /**
     * Each constant's string is both the event name that sendEvent uses and the JS prop name that
     * SqCloudManager registers as a bubbling event.
     */
    public enum Events {
        EVENTS_PROGRESS("onProgress"),
        EVENTS_LOADEND("onLoadEnd"),

        EVENTS_ERROR("onError"),

        EVENTS_ORIENTSTION("onOrientationChange"),

        EVENTS_PROFILE_CHANGE("onProfileChange"),

        EVENTS_PROFILE("onProfileReceived"),
        EVENTS_RETRY("onRetry"),

        EVENTS_UPLOAD_APP("onUploadApp"),

        /* 画中画 */
        EVENTS_PIP("onPipChanged"),

        /* 房间信息改变 */
        EVENTS_ROOM_CHANGE("onRoomInfoChange"),

        /* 切换剪切板内容回调 */
        EVENTS_CLIP_CHANGE("onClipChange"),

        /* 云机退出确认 */
        EVENTS_EXIT("onExitConfirm");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
