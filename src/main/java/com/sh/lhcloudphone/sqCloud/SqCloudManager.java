/*
 * Exposes BaseCloudView to JavaScript as the native component SqCloudView. createViewInstance
 * builds the view and keeps it in sdkView. The config prop, the width and height style props and
 * the commands in getCommandsMap are then forwarded to that stored view. Every Events name is
 * registered as a bubbling event so that sendEvent calls reach JS props. Style values arrive in dp
 * and are converted to pixels before setSize.
 */
package com.sh.lhcloudphone.sqCloud;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.teltemex.sdk.LogUtils;

import java.util.Map;

public class SqCloudManager extends SimpleViewManager<FrameLayout> {


    /**
     * Set by createViewInstance and used by dpToPx for display metrics.
     */
    ThemedReactContext reactContext;
    /**
     * Holds only the most recently created view; props and commands act on it, not on the view
     * React Native passes in.
     */
    BaseCloudView sdkView;
    /**
     * Last width and height in pixels, kept so that one style update can resend both; each stays 0
     * until its prop arrives.
     */
    private int propWidth;
    private int propHeight;
    /**
     * These ids must match the cases dispatched in receiveCommand.
     */
    public static final int COMMAND_CREATE_PLAYER = 1;
    public static final int COMMAND_DESTROY = 2;
    public static final int COMMAND_ADJUST_PLAY = 3;
    public static final int COMMAND_SHOW_STATUSBAR = 4;
    public static final int COMMAND_HIDE_STATUSBAR = 5;
    public static final int COMMAND_INIT_PLAYER = 6;
    public static final int COMMAND_ENABLE_STRETCH = 7;

    public  int dpToPx(Context context, int dp) {
        // Rounds the scaled value, e.g. 3 dp at density 1.5 is 4.5 px, which rounds to 5.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }



    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        LogUtils.d("SQ_Log", "getCommandsMap: ");
        // Maps JS command names to ids; React Native turns a call by name into receiveCommand with
        // that id.
        return MapBuilder.of(
                "createPlayer",
                COMMAND_CREATE_PLAYER,
                "destroy",
                COMMAND_DESTROY,
                "adjustPlay",
                COMMAND_ADJUST_PLAY,
                "showStatusBar",
                COMMAND_SHOW_STATUSBAR,
                "hideStatusBar",
                COMMAND_HIDE_STATUSBAR,
                "initPlay",
                COMMAND_INIT_PLAYER,
                "enableStretch",
                COMMAND_ENABLE_STRETCH);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        for (BaseCloudView.Events event : BaseCloudView.Events.values()) {
            // Registers each name as its own bubbled name, e.g. "onProgress" with bubbled
            // "onProgress", so the event and the JS prop share one name.
            builder.put(
                    event.toString(),
                    MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", event.toString())));
        }
        return builder.build();
    }

    @ReactProp(name = "config")
    public void setConfig(FrameLayout frameLayout, ReadableMap config){
        sdkView.setStartConfig(config);
    }

    @ReactPropGroup(names = {ViewProps.WIDTH, ViewProps.HEIGHT}, customType = "Style")
    public void setStyle(FrameLayout view, int index, Integer value) {
        LogUtils.d("SQ_Log", "index=" + index + ";value=" +value);
        // A null value is ignored and keeps the previous size.
        if (value == null) {
            return;
        }
        // The index follows the names array: 0 is width, 1 is height.
        if (index == 0) {
            propWidth = dpToPx(reactContext, value);
        }
        if (index == 1) {
            propHeight = dpToPx(reactContext, value);
        }
        sdkView.setSize(propHeight, propWidth);
        // Posted so that the layout refresh runs later on the UI queue, after this prop update
        // returns.
        view.post(() -> sdkView.refreshLayout());
    }

    @NonNull
    @Override
    protected FrameLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        // The created view is returned to React Native and also stored in sdkView for later props
        // and commands.
        if(StaticStorage.getSdkName().equals(StaticStorage.CLOUD_SDK_TYPE.SQ.toString())) {
            sdkView = new SqCloudView(reactContext);
        } else {
            sdkView = new SqCloudView(reactContext);
        }
        return sdkView;
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull FrameLayout view) {
        super.onAfterUpdateTransaction(view);
        LogUtils.d("SQ_Log", "onAfterUpdateTransaction");

    }

    @Override
    public void onDropViewInstance(@NonNull FrameLayout view) {
        super.onDropViewInstance(view);
        LogUtils.d("SQ_Log", "onDropViewInstance");
    }

    @Override
    public void receiveCommand(@NonNull FrameLayout root, int commandId, @Nullable ReadableArray args) {
        LogUtils.d("SQ_Log", "receiveCommand: " + commandId);
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case COMMAND_CREATE_PLAYER:
                sdkView.createPlayer();
                break;
            case COMMAND_DESTROY:
                sdkView.destroy();
                break;
            case COMMAND_ADJUST_PLAY:
                // args hold [boolean, int, int], passed to adjustPlay as the rotate flag, left and
                // top.
                if (args != null) {
                    boolean isRotate = args.getBoolean(0);
                    int width = args.getInt(1);
                    int height = args.getInt(2);
                    sdkView.adjustPlay(isRotate, width, height);
                }
                break;
            case COMMAND_SHOW_STATUSBAR:
                sdkView.showStatusBar();
                break;
            case COMMAND_HIDE_STATUSBAR:
                sdkView.hideStatusBar();
                break;
            case COMMAND_INIT_PLAYER:
                // args[0] is a resource id; root is passed as the frame layout to set the player
                // up in.
                int id = args.getInt(0);
                sdkView.initPlay(root, id);
                break;
            case COMMAND_ENABLE_STRETCH:
                boolean enable = args.getBoolean(0);
                sdkView.enableStretch(enable);
                break;
        }
    }

    @NonNull
    @Override
    public String getName() {
        // Component name that JavaScript uses to look up this native view.
        return "SqCloudView";
    }
}
