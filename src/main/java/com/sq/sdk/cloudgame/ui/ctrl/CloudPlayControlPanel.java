/*
 * Floating control panel for cloud play: a draggable float button that expands into a menu with a
 * settings pane and a device list. expandMenu and collapseMenu are paired through the shared
 * expanded flag. Each returns early if already in the requested state, notifies
 * commonClickListener and shownListener, animates the float button and shows or hides
 * componentContainer. Both read startConfig to choose between a fade blink in double-click mode
 * and sliding the button, and the slide is skipped when the button is fixed or locked. Device
 * names come from startConfig or are generated from deviceSize, and the menu layout is picked by
 * cloud type.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.CloudType;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.ArrayList;
import java.util.List;

public class CloudPlayControlPanel extends AbsControlPanel {
    /** Fixed: the button stays where it is put; locked: it cannot be dragged. */
    public boolean isFixed;
    public boolean isLocked;
    public boolean isAnimating;
    /**
     * Both start at -1, the value reset puts back along with isFixed, isLocked and isAnimating.
     */
    public float lastX = -1;
    public float lastY = -1;

    /**
     * The shorter constructors chain down to the three-argument form with null attrs and
     * defStyleAttr 0.
     */
    public CloudPlayControlPanel(@NonNull Context context) {
        this(context, null);
    }

    public CloudPlayControlPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPlayControlPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument form with defStyleRes needs API 21 per the annotation and goes straight to
     * the matching super constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CloudPlayControlPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For app and game cloud types the list is bound into the menu as a grid that replaces the
     * settings pane. Other types pass the same list to the inherited two-argument overload.
     */
    @Override
    public void showDeviceList(View leftView) {
        CloudType cloudType = Utils.getCloudType();
        // 云游戏和云应用在菜单内的列表中切换设备
        if (cloudType == CloudType.CLOUD_TYPE_APP || cloudType == CloudType.CLOUD_TYPE_GAME) {
            List<String> datas = getDevicePhoneList();
            if (datas != null && !datas.isEmpty()) {
                // A single device leaves nothing to switch to, so it is treated like no devices:
                // the same change-phone alert toast and no list.
                if (datas.size() == 1) {
                    Toast.makeText(getContext(),
                            HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selected tab moves to change-phone and the settings layout is hidden. The
                // settings click handler installed in expandMenu reverses this.
                try {
                    if (menuView != null){
                        TextView tvSettings = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings);
                        if (tvSettings != null){
                            tvSettings.setSelected(false);
                        }

                        TextView tvChangeCloudPhone = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
                        if (tvChangeCloudPhone != null){
                            tvChangeCloudPhone.setSelected(true);
                        }

                        RecyclerView deviceListView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);
                        if (deviceListView != null){
                            View settings = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings_layout);
                            if (settings != null){
                                settings.setVisibility(GONE);
                            }
                            deviceListView.setVisibility(View.VISIBLE);
                            try {
                                // A custom background is applied only when the float UI config
                                // gives a non-zero resource id; 0 keeps the layout default. A
                                // failure here is printed and does not stop the list from being
                                // bound.
                                if (startConfig != null && startConfig.getFloatUIConfig() != null
                                        && startConfig.getFloatUIConfig().deviceListLayoutBackgroundResId != 0) {
                                    Log.i(TAG, "showDeviceList customize layout background");
                                    deviceListView.setBackgroundResource(startConfig.getFloatUIConfig().deviceListLayoutBackgroundResId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each call builds a fresh two-column grid manager and
                            // DeviceListAdapter, so the grid shows getDevicePhoneList as it was at
                            // that moment.
                            deviceListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                            deviceListView.setAdapter(new DeviceListAdapter(this,
                                    getContext(),
                                    datas,
                                    datas));
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(),
                        HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            showDeviceList(leftView, getDevicePhoneList());
        }
    }

    /**
     * Opens the menu. It returns at once if expanded is already true, so repeated calls do not
     * fire the listeners or animations again.
     */
    @Override
    public void expandMenu() {
        if (expanded.get()) {
            return;
        }

        if (commonClickListener != null) {
            commonClickListener.onClick(floatButton);
        }
        if (shownListener != null) {
            shownListener.onShown(true);
        }
        try {
            if (menuView != null){
                final TextView deviceStuffTxt;
                deviceStuffTxt = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
                // The title shows the name at devicePosition, indexing getDeviceNameList directly,
                // so devicePosition must be within that list's range.
                if (null != deviceStuffTxt && startConfig.getDeviceNameList() != null) {
                    deviceStuffTxt.setText(startConfig.getDeviceNameList().get(devicePosition));
                }

                // After the default state is applied the menu is forced onto the settings tab, so
                // each opening starts on settings rather than on the device list.
                setMenuDefaultState();
                try {
                    TextView settings = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings);
                    View settingsLayout = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings_layout);
                    View deviceListRootView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);

                    TextView tvChangeCloudPhone = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
                    if (tvChangeCloudPhone != null){
                        tvChangeCloudPhone.setSelected(false);
                    }
                    
                    if (settings != null){
                        settings.setSelected(true);
                        if (settingsLayout != null){
                            settingsLayout.setVisibility(VISIBLE);
                        }
                        if (deviceListRootView != null){
                            deviceListRootView.setVisibility(GONE);
                        }
                        // The click handler is installed again on every expand. It reselects
                        // settings and hides the device list, undoing what showDeviceList set.
                        settings.setOnClickListener(v -> {
                            settings.setSelected(true);
                            if (tvChangeCloudPhone != null){
                                tvChangeCloudPhone.setSelected(false);
                            }
                            if (settingsLayout != null){
                                settingsLayout.setVisibility(VISIBLE);
                            }
                            if (deviceListRootView != null){
                                deviceListRootView.setVisibility(GONE);
                            }
                        });
                    }
                } catch (Throwable e){
                    // A failure while setting up the tabs is only logged, so the menu still opens.
                    Log.w(TAG, "showMenuItem error" + e.getMessage());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The container is made invisible here and visible in a posted runnable. It therefore
        // appears on a later main-loop pass, after the button animation has been started.
        componentContainer.setVisibility(View.INVISIBLE);
        // Double-click mode blinks the button without moving it: alpha 1 to 0, then 0 to 1, each
        // 300 ms. Otherwise a button that is neither fixed nor locked slides to x = 0 and is
        // marked edge-hidden.
        if (startConfig != null && startConfig.isDoubleClickOpenFloatMenu()) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator hiddenAnim = ObjectAnimator.ofFloat(floatButton, "alpha",
                    1.0f, 0.0f);
            hiddenAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    floatButton.setAlpha(1f);
                }
            });
            ObjectAnimator shownAnim = ObjectAnimator.ofFloat(floatButton, "alpha",
                    0.0f, 1.0f);
            set.play(hiddenAnim).before(shownAnim);

            set.setDuration(300);
            set.start();
        } else if (!isFixed && !isLocked) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatButton, "x", 0);
            objectAnimator.setDuration(300).start();
            edgeHidden = true;
        }

        componentContainer.post(new Runnable() {
            @Override
            public void run() {
                componentContainer.setVisibility(View.VISIBLE);
            }
        });
        // The flag is set only after the animations have been started.
        expanded.set(true);
        // 菜单已显示,清除 handler 中待处理的消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Closes the menu. Like expandMenu, it does nothing unless the flag is in the opposite state,
     * here expanded being true.
     */
    @Override
    public void collapseMenu() {
        if (!expanded.get()) {
            return;
        }
        if (this.commonClickListener != null) {
            this.commonClickListener.onClick(this.floatButton);
        }
        if (this.shownListener != null) {
            this.shownListener.onShown(false);
        }
        // The button slides back to the saved x, floatPosition[0] converted from dp to px. This
        // happens only outside double-click mode and when the button is neither fixed nor locked.
        if ((startConfig == null || !startConfig.isDoubleClickOpenFloatMenu()) && !isFixed && !isLocked) {
            //关闭菜单时把悬浮按钮移回保存的位置
            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(floatButton, "x",
                            Utils.dip2px(getContext(),
                                    floatPosition[0]));
            objectAnimator.setDuration(300).start();
            edgeHidden = isPositive(floatPosition[0]);
        }

        // The device list popup is dismissed and the container hidden in a posted runnable, so
        // this runs on a later main-loop pass than the flag change below.
        componentContainer.post(new Runnable() {
            @Override
            public void run() {
                if (deviceListPopup != null) {
                    deviceListPopup.dismiss();
                }
                componentContainer.setVisibility(View.GONE);
            }
        });
        expanded.set(false);
        // scheduleHide runs on every collapse that gets past the guard, after expanded has been
        // cleared.
        scheduleHide();
    }

    /**
     * Puts the float button back at its default place and clears the fixed, locked, drag and
     * animation state.
     */
    public void reset() {

        // Default position in dp: x -10, y 50.
        int defaultAutoPanelX = -10;
        int defaultAutoPanelY = 50;

        // Nothing moves unless the button exists and is either fixed or away from the default. A
        // button already at (-10, 50) and not fixed keeps its state, including isLocked.
        if (floatButton != null
                && (isFixed
                || floatPosition[0] != defaultAutoPanelX
                || floatPosition[1] != defaultAutoPanelY)) {
            isFixed = false;
            isLocked = false;
            lastX = -1;
            isAnimating = false;
            lastY = -1;

            // validateFloatLocation may adjust the defaults, and the adjusted dp values are the
            // ones saved into floatPosition.
            int[] computed = validateFloatLocation(defaultAutoPanelX, defaultAutoPanelY);
            int actualX = computed[0];
            int actualY = computed[1];
            floatPosition[0] = actualX;
            floatPosition[1] = actualY;

            // Only a negative x is converted from dp. Any x of 0 or more becomes px 0, the left
            // edge.
            float px = actualX < 0 ? Utils.dip2px(getContext(), actualX) : 0;
            float py = Utils.dip2px(getContext(), actualY);
            // Before layout getHeight is 0, so a positive layout params height is used instead.
            // With neither, for example WRAP_CONTENT (-2), y is left unclamped and without the
            // status bar offset.
            int h = floatButton.getHeight();
            if (h <= 0) {
                ViewGroup.LayoutParams lp = floatButton.getLayoutParams();
                if (lp != null && lp.height > 0) h = lp.height;
            }
            if (h > 0) {
                py = computeOffset(py, h, Utils.getStatusBarHeight(getContext()));
            }
            setFloatPosition(px, py);
        }

        // Component gravity returns to BOTTOM on every reset, even when the position was left
        // alone.
        componentGravity = Gravity.BOTTOM;
        CloudType cloudType = Utils.getCloudType();
        // The phone cloud type also restores the phone signal icon set and shows its first icon as
        // the button background.
        if ( cloudType == CloudType.CLOUD_TYPE_PHONE) {
            signalIcons = phoneSignalIcons;
            floatButton.setBackgroundResource(signalIcons[0]);
        }
    }

    /**
     * Picks the menu layout. The hook menu is used until the SDK is inited, then the phone or game
     * menu by cloud type, with the hook menu as the fallback. If any step throws, the ctr menu
     * layout is returned instead.
     */
    @Override
    public int getCustomViewLayoutId() {
        try {
            if (!((CloudSdk) CloudSdk.getInstance()).isInited()){
                return R.layout.unisdk_layout_cloudplay_hook_menu_default;
            }

            CloudType cloudType = Utils.getCloudType();
            if (cloudType == CloudType.CLOUD_TYPE_PHONE){
                return R.layout.unisdk_layout_cloudplay_phone_menu_default;
            } else if (cloudType == CloudType.CLOUD_TYPE_GAME){
                return R.layout.unisdk_layout_cloudplay_game_menu_default;
            } else {
                return R.layout.unisdk_layout_cloudplay_hook_menu_default;
            }
        } catch (Throwable e){
            Log.w(TAG, "getCustomViewLayoutId error " + e.getMessage());
            return R.layout.unisdk_layout_cloudplay_ctr_menu_default;
        }
    }

    /**
     * When no external list is given, entries are made by appending 1..deviceSize to the my-device
     * string, so deviceSize 3 gives three names ending in 1, 2 and 3. With neither source the
     * result is null, which showDeviceList handles like an empty list.
     */
    @Override
    public List<String> getDevicePhoneList() {
        if (startConfig != null && startConfig.getDeviceNameList() != null && startConfig.getDeviceNameList().size() > 0) {//外部传的设备列表
            return startConfig.getDeviceNameList();
        } else if (deviceSize > 0) {//内部自定义生成的列表
            List
                    <String> strings = new ArrayList<>(deviceSize);

            for (int i = 1; i <= deviceSize; i++) {
                //内部自定义生成填充
                strings.add(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_my_device) + i);
            }

            return strings;
        }
        return null;
    }

    /**
     * After the base class applies the gravity, the same gravity is copied onto menuView's
     * FrameLayout params. The cast needs menuView to sit in a FrameLayout, and any failure,
     * including a wrong cast, is printed and ignored.
     */
    @Override
    public void setComponentViewGravity(int gravity) {
        super.setComponentViewGravity(gravity);

        try {
            if (menuView != null){
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)menuView.getLayoutParams();
                layoutParams.gravity = gravity;
                menuView.setLayoutParams(layoutParams);
                menuView.invalidate();

                // The window location is read only for the debug log. Right after setLayoutParams
                // it may still show the old layout, since no new layout pass has run yet.
                menuView.getLocationInWindow(tmpLocation);
                Log.d(TAG, "setComponentViewGravity gravity = " + gravity
                        + ", loc = " + tmpLocation[0] + ", " + tmpLocation[1]);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /** The y offset below the status bar, kept on screen for a button of height h. */
    private float computeOffset(float y, int h, int statusBarHeight) {
        // For example, y 100 px with a 60 px status bar passes 160 to clampFloat, along with the
        // button height and the screen height.
        return clampFloat(y + statusBarHeight, h, Utils.getScreenHeight(getContext()));
    }
}
