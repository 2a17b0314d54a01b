/*
 * Hosts an on-screen control panel made of a draggable float button and a menu container filled
 * from a layout that the subclass supplies. The button's position comes from a configured dp
 * location. A main-thread handler slides the button in (message 0) and, after a 2000 ms delay,
 * back to that location (message 1). When a drag ends the button snaps to the nearer side, and
 * orientation changes re-place it. setBaseConfig applies StartConfig and FloatUIConfig
 * customisations, and bindClickListeners routes menu buttons to one shared listener. The quality
 * and device-list popups, the RTT text and icon, and the modify-area tag read and update the same
 * menuView, startConfig and selection fields, so startConfig must be set before the profile, mute
 * or menu-state methods run.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevan.client.api.CloudAppClient;
import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.FloatUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.ui.MoveTouchListener;
import com.sq.sdk.cloudgame.ui.help.ModifyAreaHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Subclasses supply the menu layout id and the expand and collapse behaviour.
 * getCustomViewLayoutId is called from this class's constructor through initViews, before any
 * subclass field initialisers have run, so its result must not depend on subclass instance fields.
 */
public abstract class AbsControlPanel extends FrameLayout {
    /**
     * Static, so it is shared by every instance; initViews overwrites it with the simple name of
     * the class last constructed.
     */
    public static String TAG = "AbsControlPanel";

    /**
     * 好/中/差 对应的颜色值 - 前面是好的颜色，索引值为0,后面是中的颜色，索引为1，再后面的是差的颜色，索引为2
     */
    public static final String[] RTT_COLORS = new String[]{"#4CAF50", "#F09536", "#F50000"};

    public int[] tmpLocation = new int[2];
    /**
     * Configured float-button location in dp as (x, y). A positive x selects the edge-hidden mode,
     * and a negative x tucks part of the button past the left edge. It stays (0, 0) until a config
     * location is applied, and it may be reset to (-10, 50) when validation rejects it.
     */
    public int[] floatPosition = new int[2];

    /**
     * 当前最后一次浮窗悬浮Y坐标（方向后处理保持生效用）
     */
    public float floatY = -1;
    /**
     * 当前最后一次浮窗悬浮Y坐标比例（方向后重算用）
     */
    public float floatYRatio = -1;

    /**
     * Created in initViews. setupFloatButton then registers a status listener on it that drives
     * the modify-area tag.
     */
    public ModifyAreaHelper modifyAreaHelper;

    /**
     * Parent of menuView in the main layout. It is set GONE while the device-list popup is open
     * and made VISIBLE again when either popup is dismissed.
     */
    public FrameLayout componentContainer;
    /**
     * 主页面UI
     */
    public View menuView;
    /**
     * A TextView, so setRttInfo can also write the latency text onto it when the config enables
     * that.
     */
    public TextView floatButton;
    /**
     * Both popups are rebuilt every time they are shown; these fields keep the latest instance so
     * the profile listener can dismiss it.
     */
    public PopupWindow deviceListPopup;
    public PopupWindow profilePopup;

    /**
     * RTT在不同颜色分级中的色值,默认取值RTT_COLORS；<br>
     * 好的颜色，索引值为0,后面是中的颜色，索引为1，再后面的是差的颜色，索引为2<br>
     * 此色值用于RTT的Ms文字TextView
     */
    public String[] rttColors = RTT_COLORS;

    /**
     * 网络信号图标
     */
    public int[] signalIcons;
    /**
     * RTT图标
     */
    public Drawable[] rttDrawables = null;

    /**
     * 网络延时等级
     */
    public enum RTT {
        /**
         * setRttInfo chooses the level: below 100 ms is NICE, 100 to 200 ms inclusive is SLOW, and
         * above 200 ms is BAD.
         */
        NICE, SLOW, BAD
    }

    /**
     * 获取自定义显示的主布局资源Id，用于给用户自定义显示悬浮菜单主布局的布局资源Id <br>
     * 注意:用户定义的布局中控件Id必须要和sdk中已有的控件Id一致，否则会出现功能失效
     *
     * @return 自定义的悬浮菜单主布局资源Id
     */
    public abstract int getCustomViewLayoutId();

    /**
     * 展开弹窗
     */
    public abstract void expandMenu();

    /**
     * 折叠弹窗
     */
    public abstract void collapseMenu();

    /**
     * Runs on the main looper, so the animations and view changes here are on the UI thread.
     * Message 0 shows the button and message 1 hides it; both are removed on detach.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Log.d(TAG, "show button view");
                    // A user-adjusted button is always re-placed at its remembered side and
                    // vertical ratio instead of sliding.
                    if (userAdjusted) {
                        relayoutIfUserAdjusted();
                    } else if (edgeHidden) {
                        // An edge-hidden button is put back at its configured spot rather than
                        // animated to x = 0.
                        relayoutFloatButton();
                    } else {
                        float showTarget = 0f;
                        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(floatButton, "x", showTarget).setDuration(300);
                        // Any running slide is cancelled before the new one is stored, so
                        // floatAnimator only ever tracks one animator.
                        cancelFloatAnimations();
                        floatAnimator = showAnimator;
                        showAnimator.addListener(new AnimatorClearListener(AbsControlPanel.this));
                        showAnimator.start();
                    }
                    // The button is marked shown before scheduleHide, which posts message 1 only
                    // when the menu is collapsed and neither the edge-hidden nor the user-adjusted
                    // mode is on.
                    buttonShown.set(true);
                    scheduleHide();
                    break;
                case 1:
                    Log.d(TAG, "hide button view");
                    // A user-adjusted button stays at its relayout position and is only marked
                    // hidden.
                    if (userAdjusted) {
                        relayoutIfUserAdjusted();
                        buttonShown.set(false);
                        break;
                    }

                    // An edge-hidden button is left where it is, and buttonShown is not cleared.
                    if (edgeHidden) {
                        break;
                    }

                    // The hide target is the configured x converted from dp to px. For example,
                    // floatPosition[0] = -10 at density 2.0 gives -20 px, so part of the button
                    // sits past the left edge; with the default x of 0 the button simply stays at
                    // 0.
                    float targetX = Utils.dip2px(getContext(), floatPosition[0]);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(floatButton, "x", targetX).setDuration(300);
                    cancelFloatAnimations();
                    floatAnimator = animator;
                    animator.addListener(new AnimatorClearListener(AbsControlPanel.this));
                    animator.start();
                    buttonShown.set(false);
                    break;
            }
        }
    };

    /**
     * Set to true exactly when the configured x is positive. The button is then placed at that
     * spot, clamped to the screen, and is never slid or auto-hidden.
     */
    public boolean edgeHidden;
    /**
     * When true, placement uses anchorRight and floatYRatio instead of floatPosition, and both
     * handler messages only relayout.
     */
    public boolean userAdjusted;
    /**
     * true=右侧，false=左侧
     */
    public boolean anchorRight;
    /**
     * Last orientation seen, so configuration changes that do not rotate the screen skip the
     * relayout.
     */
    public int orientation;
    /**
     * Kept by bindClickListeners so that setBaseConfig can rebind it after swapping in a custom
     * menu layout.
     */
    public View.OnClickListener commonClickListener;

    /**
     * Built in setupFloatButton. onConfigurationChanged tells it to drop its cached screen size.
     */
    public MoveTouchListener moveTouchListener;

    /**
     * @param context 上下文
     */
    public AbsControlPanel(@NonNull Context context) {
        this(context, null);
        initSignalIcons(context);
    }

    /**
     * @param context 上下文
     * @param attrs   xml属性配置
     */
    public AbsControlPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initSignalIcons(context);
    }

    /**
     * @param context      上下文
     * @param attrs        xml属性配置
     * @param defStyleAttr 风格资源Id
     */
    public AbsControlPanel(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        // The order is needed: initViews creates floatButton and modifyAreaHelper, which
        // setupFloatButton uses, and hideMenuView then hides the menu and clears the expanded
        // flag.
        super(context, attrs, defStyleAttr);
        initSignalIcons(context);
        initViews();
        setupFloatButton();
        hideMenuView();
    }

    /**
     * Set by setBaseConfig and bindClickListeners. selectDefaultProfile, setMenuDefaultState,
     * showQualityPopup and profileClickListener dereference it without a null check, so it must be
     * set before those run.
     */
    public StartConfig startConfig;

    /**
     * @param context      上下文
     * @param attrs        xml属性配置
     * @param defStyleAttr 风格资源Id
     * @param defStyleRes  Style资源Id
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AbsControlPanel(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSignalIcons(context);
        initViews();
        setupFloatButton();
        hideMenuView();
    }

    public void setShownListener(ShownListener shownListener) {
        this.shownListener = shownListener;
    }

    public ShownListener shownListener;
    /** A panel task waiting to run; dropped when the player resumes. */
    public Runnable pendingTask;

    /**
     * 是否允许TPHD分享按钮显示为选中状态
     */
    public boolean masterUserAllowTphdShare;

    /**
     * A null config is ignored completely. If menuView is null, only the config is stored and
     * nothing else is applied. With isFirstFrameSuccess true it restores audio and menu state and
     * may auto-open the menu; with false it mutes audio and, in auto-open mode, hides the button
     * until the first frame arrives.
     */
    public void setBaseConfig(StartConfig startConfig, boolean isFirstFrameSuccess) {
        Log.i(TAG, "isFirstFrameSuccess " + isFirstFrameSuccess);
        if (startConfig == null)
            return;
        this.startConfig = startConfig;
        if (menuView == null) {
            return;
        }

        try {
            TextView txtTitle = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
            if (txtTitle != null && startConfig.getDeviceNameList() != null) {
                // The title is the device name at the current position; an index outside the list
                // throws and is caught, leaving the title unchanged.
                String deviceName = startConfig.getDeviceNameList().get(startConfig.getDevicePosition());
                txtTitle.setText(deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceSize = this.startConfig.getDeviceSize();
        devicePosition = this.startConfig.getDevicePosition();
        FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
        if (floatUIConfig != null) {
            // 0 and -1 both mean no danmuk layout is configured.
            if (floatUIConfig.danmukLayoutResId != 0 && floatUIConfig.danmukLayoutResId != -1) {
                // The danmuk view is inflated only once and inserted at child index 0, so it draws
                // beneath the main layout; tapping it collapses the menu.
                if (danmukView == null) {
                    danmukView = LayoutInflater.from(getContext()).inflate(floatUIConfig.danmukLayoutResId, this, false);
                    addView(danmukView, 0);
                    danmukView.setOnClickListener(new DanmukClickListener());
                }
            }
            // A configured drawable takes precedence over a configured resource id.
            if (floatUIConfig.floatIconDrawable != null) {
                Log.d(TAG, "setBaseConfig customize float button icon drawable");
                setFloatButtonDrawable(floatUIConfig.floatIconDrawable);
            } else if (floatUIConfig.floatIconResId != 0) {
                Log.d(TAG, "setBaseConfig customize float button icon " + "");
                setFloatButtonResImg(floatUIConfig.floatIconResId);
            }
            if (floatUIConfig.floatBtnSize != null) {
                int floatBtnWidth = floatUIConfig.floatBtnSize.getWidth();
                int floatBtnHeight = floatUIConfig.floatBtnSize.getHeight();
                // The configured width and height go straight into the layout params, which
                // Android reads as pixels.
                ViewGroup.LayoutParams layoutParams = floatButton.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = floatBtnWidth;
                    layoutParams.height = floatBtnHeight;
                    floatButton.setLayoutParams(layoutParams);
                }
            }
            // A location is applied only when exactly two values (x, y in dp) are given; it is
            // validated and may be replaced by the default.
            if (floatUIConfig.floatIconLocation != null && floatUIConfig.floatIconLocation.length == 2) {
                Log.d(TAG, "setBaseConfig customize float button icon location " + floatUIConfig.floatIconLocation[0] + ", "
                        + floatUIConfig.floatIconLocation[1]);
                applyFloatIconLocationFromConfig(floatUIConfig.floatIconLocation[0], floatUIConfig.floatIconLocation[1]);
            }
            if (floatUIConfig.floatMenuLayoutResId != 0) {
                try {
                    Log.d(TAG, "setBaseConfig customize floatMenuBtnLayout ");
                    if (componentContainer != null) {
                        // 批量移除componentContainer中的子View
                        componentContainer.removeAllViews();
                        // View.inflate with a non-null root attaches the layout and returns that
                        // root, so menuView becomes componentContainer itself. bindClickListeners
                        // then rebinds the stored commonClickListener, which is null if
                        // bindClickListeners has not been called yet.
                        menuView = inflate(getContext(), floatUIConfig.floatMenuLayoutResId, componentContainer);
                        bindClickListeners(this.startConfig, commonClickListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (floatUIConfig.floatMenuLayoutBackgroundResId != 0) {
                Log.d(TAG, "setBaseConfig customize floatMenuLayoutBackgroundResId ");
                if (menuView != null) {
                    try {
                        View menuLayoutRoot = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_layout_menu_root);
                        if (menuLayoutRoot != null) {
                            menuLayoutRoot.setBackgroundResource(floatUIConfig.floatMenuLayoutBackgroundResId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (floatUIConfig.floatMenuGravity != 0) {
                Log.d(TAG, "setBaseConfig customize floatMenuGravity " + floatUIConfig.floatMenuGravity);
                // Only stored here; showDeviceList and showQualityPopup compare it with
                // Gravity.BOTTOM and Gravity.CENTER.
                setComponentViewGravity(floatUIConfig.floatMenuGravity);
            }
            if (floatUIConfig.menuNetRTTColors != null) {
                Log.d(TAG, "setBaseConfig customize menuNetRTTColors " + floatUIConfig.menuNetRTTColors.length);
                final int standard = 2;
                // More than two entries are needed because colours are read at indices 0, 1 and 2.
                if (floatUIConfig.menuNetRTTColors.length > standard) {
                    rttColors = floatUIConfig.menuNetRTTColors;
                }
            }
            if (floatUIConfig.floatBtnNetRTTImgDrawables != null) {
                Log.d(TAG, "setBaseConfig customize floatBtnNetRTTImgDrawables "
                        + floatUIConfig.floatBtnNetRTTImgDrawables.length);
                final int standard = 2;
                if (floatUIConfig.floatBtnNetRTTImgDrawables.length > standard) {
                    // Custom drawables replace the button background at once with the NICE entry.
                    rttDrawables = floatUIConfig.floatBtnNetRTTImgDrawables;
                    // 设置默认显示取rttDrawables的第一个
                    setFloatButtonDrawable(rttDrawables[0]);
                }
            } else if (floatUIConfig.floatBtnNetRTTImgResId != null) {
                Log.d(TAG, "setBaseConfig customize floatBtnNetRTTImgResId " + floatUIConfig.floatBtnNetRTTImgResId.length);
                final int standard = 2;
                if (floatUIConfig.floatBtnNetRTTImgResId.length > standard) {
                    signalIcons = floatUIConfig.floatBtnNetRTTImgResId;
                    // 设置默认显示signalIcons的第一个
                    setFloatButtonResImg(floatUIConfig.floatBtnNetRTTImgResId[0]);
                }
            }
        }

        if (isFirstFrameSuccess) {
            // The mute state is stored per user phone id. The mute button's selected state and
            // CloudAppClient's audio are restored together, but audio is muted only if the mute
            // view exists in the menu.
            if (SpConst.getCloudPhoneMuteState(getContext(), startConfig.getUserPhoneId())) {
                View muteView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
                if (muteView != null) {
                    muteView.setSelected(true);
                    CloudAppClient.muteVoice(true);
                }
            } else {
                CloudAppClient.muteVoice(false);
            }

            // 首帧成功后按配置自动打开悬浮菜单
            if (null != floatUIConfig && floatUIConfig.isAutoOpenFloatWindow) {
                Log.i(TAG, " auto open float window in first frame");
                if (getFloatButton() != null) {
                    getFloatButton().setVisibility(VISIBLE);
                    getFloatButton().callOnClick();
                }
            }
            setMenuDefaultState();
        } else {
            // Audio stays muted before the first frame. In auto-open mode the button is hidden so
            // that it first appears through the auto-open click after the first frame.
            CloudAppClient.muteVoice(true);
            // 首帧前隐藏悬浮球
            if (null != floatUIConfig && floatUIConfig.isAutoOpenFloatWindow) {
                if (getFloatButton() != null && getFloatButton().getVisibility() == VISIBLE) {
                    Log.i(TAG, " gone the float ball in before first frame");
                    getFloatButton().setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 信号图标资源
     */
    public int[] hookSignalIcons;
    public int[] phoneSignalIcons;

    /**
     * If reading the R mipmap fields throws, the icons are looked up by name through
     * HotFixHandler, where 0 means the icon was not found. If any of the three is missing, both
     * sets fall back to a generic set whose slow entry repeats the good icon. signalIcons always
     * ends up pointing at hookSignalIcons.
     */
    public final void initSignalIcons(Context context) {
        try {
            hookSignalIcons = new int[]{R.mipmap.unisdk_hook_signal_btn_nice, R.mipmap.unisdk_hook_signal_btn_slow,
                    R.mipmap.unisdk_hook_signal_btn_bad};
            phoneSignalIcons = new int[]{R.mipmap.unisdk_phone_signal_btn_nice, R.mipmap.unisdk_phone_signal_btn_slow,
                    R.mipmap.unisdk_phone_signal_btn_bad};
        } catch (Throwable tr) {
            Log.w(TAG, "initResImg error " + tr.getMessage());
            int niceId = HotFixHandler.getMipmap(context, "unisdk_hook_signal_btn_nice");
            int slowId = HotFixHandler.getMipmap(context, "unisdk_hook_signal_btn_slow");
            int badId = HotFixHandler.getMipmap(context, "unisdk_hook_signal_btn_bad");
            if (niceId == 0 || slowId == 0 || badId == 0) {
                hookSignalIcons = phoneSignalIcons = new int[]{R.mipmap.unisdk_signal_btn_good, R.mipmap.unisdk_signal_btn_good,
                        R.mipmap.unisdk_signal_btn_bad};
            } else {
                try {
                    hookSignalIcons = new int[]{niceId, slowId, badId};
                    phoneSignalIcons = new int[]{R.mipmap.unisdk_phone_signal_btn_nice,
                            R.mipmap.unisdk_phone_signal_btn_slow, R.mipmap.unisdk_phone_signal_btn_bad};
                } catch (Throwable e) {
                    Log.w(TAG, "initResImg error " + e.getMessage());
                }
            }
        }
        signalIcons = hookSignalIcons;
    }

    public void relayoutIfUserAdjusted() {
        // Does nothing unless user-adjusted mode is on and the button exists.
        if (!userAdjusted || floatButton == null) {
            return;
        }
        relayoutFloatButton();
    }

    /**
     * menuView is the container the menu was inflated into, so this hides the whole menu area, not
     * just one child.
     */
    public void hideMenuView() {
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
            expanded.set(false);
        }
    }

    public void initViews() {
        modifyAreaHelper = new ModifyAreaHelper(getContext());
        // TAG is changed here so that log lines from every instance carry the concrete subclass
        // name.
        TAG = getClass().getSimpleName();
        orientation = getResources().getConfiguration().orientation;
        // With this as root, inflate attaches the main layout to the panel and returns the panel,
        // and the container and button are then looked up inside it.
        View view = inflate(getContext(), R.layout.unisdk_layout_cloudplay_ctr_main, this);
        componentContainer = view.findViewById(R.id.sq_cloudplay_ctrl_panel_component);
        // Calls the abstract layout-id method during construction; the returned menuView is
        // componentContainer, because inflate returns the root it attaches to.
        menuView = inflate(getContext(), getCustomViewLayoutId(), componentContainer);
        floatButton = view.findViewById(R.id.sq_cloudplay_ctrl_panel_float);
    }

    public View danmukView;

    /**
     * Installs the drag listener, the tap handler and the modify-area status callback; it needs
     * floatButton and modifyAreaHelper from initViews.
     */
    public void setupFloatButton() {
        moveTouchListener = new MoveTouchListener(true) {
            @Override
            public void onMove(View v, float offsetX, float offsetY) {
                super.onMove(v, offsetX, offsetY);
                if (null != handler) {
                    // A drag cancels any pending hide message so the button is not slid away
                    // mid-drag.
                    handler.removeMessages(1);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return super.onTouch(v, event);
            }

            @Override
            public void reLayout(View targetView) {
                // When a drag ends the button snaps to the nearer side while keeping its Y, over
                // 300 ms. RememberPositionListener receives the target X and the Y from before the
                // animation.
                if (targetView != null) {
                    float originalY = targetView.getY();
                    // 拖动结束后自动贴边
                    int screenWidth = Utils.getScreenWidth(getContext());
                    int viewWidth = targetView.getWidth();
                    float actCurrentX = targetView.getX();
                    float targetX = computeFloatX(actCurrentX, viewWidth, screenWidth);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "x", targetX).setDuration(300);
                    animator.addListener(new RememberPositionListener(AbsControlPanel.this, targetX, originalY));
                    // The previous animation is cancelled before the new one is tracked, as in the
                    // handler.
                    cancelFloatAnimations();
                    floatAnimator = animator;
                    animator.addListener(new AnimatorClearListener(AbsControlPanel.this));
                    animator.start();
                }
            }
        };

        floatButton.setOnTouchListener(moveTouchListener);

        floatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float x = floatButton.getX();
                float y = floatButton.getY();
                Log.d(TAG, "onClick float button location left = " + x + ", top = " + y);
                // In double-click mode a tap on a button partly off the left edge (x < 0) only
                // slides it in with message 0; the next tap toggles the menu. Otherwise every tap
                // toggles according to the expanded flag.
                if (startConfig != null && startConfig.isDoubleClickOpenFloatMenu()) {
                    if (x < 0) {
                        // 如果点击前图标在屏幕之外，则先显示出来
                        if (null != handler) {
                            // 不直接展开，而是先显示悬浮球
                            handler.sendEmptyMessage(0);
                        }
                        return;
                    }
                    if (!expanded.get()) {
                        expandMenu();
                    } else {
                        collapseMenu();
                    }
                } else {
                    if (!expanded.get()) {
                        expandMenu();
                    } else {
                        collapseMenu();
                    }
                }
            }
        });

        // The helper's status reports are passed on to refresh the tag view in the menu.
        modifyAreaHelper.setOnDeviceAreaStatusListener(status -> {
            updateModifyAreaTag(status);
        });
    }

    public View getFloatButton() {
        return floatButton;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only real rotations go on; other configuration changes leave the button alone.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        if (moveTouchListener != null) {
            // Drops the listener's cached screen size so later drags use the rotated dimensions.
            moveTouchListener.invalidateScreenSize();
        }
        if (null == floatButton) {
            return;
        }
        relayoutFloatButton();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animations and every pending show or hide message are dropped so that no callbacks touch
        // the views after detach.
        cancelFloatAnimations();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void onDeviceListDismissed() {
        Log.i(TAG, "mDeviceListPopupWin OnDismiss");
        // Makes the container visible again after the device-list popup hid it.
        componentContainer.setVisibility(View.VISIBLE);
    }

    private void onQualityDismissed() {
        Log.i(TAG, "mQualityPopupWindow OnDismiss");
        // Restores the container after the quality popup closes; showQualityPopup itself does not
        // hide it.
        componentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Places the button for the current screen size without animating. Before the first layout the
     * size falls back to positive layout-param values. The method skips when the screen size is
     * unknown, and in user-adjusted mode also when the button size is unknown.
     */
    public void relayoutFloatButton() {
        if (floatButton == null) {
            return;
        }
        int screenWidth = Utils.getScreenWidth(getContext());
        int screenHeight = Utils.getScreenHeight(getContext());
        int viewWidth = floatButton.getWidth();
        int viewHeight = floatButton.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            ViewGroup.LayoutParams lp = floatButton.getLayoutParams();
            if (lp != null) {
                if (viewWidth <= 0 && lp.width > 0) {
                    viewWidth = lp.width;
                }
                if (viewHeight <= 0 && lp.height > 0) {
                    viewHeight = lp.height;
                }
            }
        }
        if (screenWidth <= 0 || screenHeight <= 0) {
            Log.d(TAG, "relayoutFloatButtonForOrientation skip, screen not ready, screen=" + screenWidth + "x" + screenHeight);
            return;
        }
        if (userAdjusted && (viewWidth <= 0 || viewHeight <= 0)) {
            Log.d(TAG, "relayoutFloatButtonForOrientation skip user, btn size not ready");
            return;
        }

        cancelFloatAnimations();
        if (!userAdjusted) {
            // The configured dp location is checked again against the new screen size. For
            // example, x = 700 dp passes on a wide landscape screen, but after rotating to a 411
            // dp wide screen it becomes (-10, 50) and edgeHidden becomes false.
            int[] validated = validateFloatLocation(floatPosition[0], floatPosition[1]);
            if (validated[0] != floatPosition[0] || validated[1] != floatPosition[1]) {
                floatPosition[0] = validated[0];
                floatPosition[1] = validated[1];
                edgeHidden = isPositive(validated[0]);
            }
        }

        float finalX;
        float finalY;
        if (userAdjusted) {
            // Passing the screen edge or 0 as the current X makes computeFloatX return the
            // remembered side. The right side is screenWidth - viewWidth, and the left side is 0
            // or the negative configured offset.
            float currentX = anchorRight ? screenWidth : 0;
            finalX = computeFloatX(currentX, viewWidth, screenWidth);

            float ratio = floatYRatio;
            // A negative ratio means it has not been computed yet, so it is derived from floatY
            // and clamped to 0..1. For example, floatY 950 on a 2000 px screen with a 100 px
            // button gives 0.5. After rotation to 1000 px height this places Y at 0.5 × 900 = 450.
            if (ratio < 0) {
                int maxY = Math.max(screenHeight - viewHeight, 1);
                ratio = Math.min(1f, Math.max(0f, floatY / maxY));
            }
            finalY = ratio * (screenHeight - viewHeight);
            floatY = finalY;
            floatYRatio = ratio;
        } else {
            if (edgeHidden) {
                finalX = Utils.dip2px(getContext(), floatPosition[0]);
                finalY = Utils.dip2px(getContext(), floatPosition[1]);
                // Edge-hidden placement keeps the whole button inside the screen horizontally.
                // Vertically it allows all but one pixel to leave the top edge.
                if (viewWidth > 0) {
                    finalX = Math.max(0, finalX);
                    finalX = Math.min(finalX, screenWidth - viewWidth);
                }
                if (viewHeight > 0) {
                    finalY = clampFloat(finalY, viewHeight, screenHeight);
                }
            } else {
                // In normal mode the button sits at x = 0, or at a negative configured offset that
                // tucks it past the left edge.
                finalX = 0;
                if (floatPosition[0] < 0) {
                    finalX = Utils.dip2px(getContext(), floatPosition[0]);
                }
                finalY = Utils.dip2px(getContext(), floatPosition[1]);
                if (viewHeight > 0) {
                    finalY = clampFloat(finalY, viewHeight, screenHeight);
                }
            }
        }

        setFloatPosition(finalX, finalY);
        Log.d(TAG, "relayoutFloatButtonForOrientation x=" + finalX + ", y=" + finalY
                + ", screen=" + screenWidth + "x" + screenHeight + ", btn=" + viewWidth + "x" + viewHeight);
    }

    /**
     * Picks the side from the button's centre. For example, on a 1080 px screen with a 120 px
     * button, x = 500 gives centre 560 > 540, so the result is 960. x = 400 gives centre 460, so
     * the result is the left position. An unknown size returns currentX unchanged.
     */
    public float computeFloatX(float currentX, int viewWidth, int screenWidth) {
        if (viewWidth <= 0 || screenWidth <= 0) {
            return currentX;
        }
        float center = currentX + viewWidth / 2f;
        boolean right = center > screenWidth / 2f;
        if (right) {
            return screenWidth - viewWidth;
        }
        // The left side keeps a negative configured offset, converted from dp to px, so a tucked
        // button stays tucked after snapping.
        if (floatPosition[0] < 0) {
            return Utils.dip2px(getContext(), floatPosition[0]);
        }
        return 0;
    }

    /**
     * The one slide animation currently tracked; cancelFloatAnimations cancels it and sets it back
     * to null.
     */
    public ObjectAnimator floatAnimator;

    /**
     * Enables or disables the menu buttons listed here; the exit and reboot buttons are not in
     * this list. Buttons missing from the layout are skipped. menuView must not be null.
     */
    public void setEnableInStreamingMenuButton(boolean enable) {
        View view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_desktop);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_samescreen);
        if (view != null) {
            view.setEnabled(enable);
        }

        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_showrtt);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_upload);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mic);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_camera);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_location);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_share);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_screenshot);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
        if (view != null) {
            view.setEnabled(enable);
        }

        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_resolution);
        if (view != null) {
            view.setEnabled(enable);
        }

        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_root);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_picture_in_picture);
        if (view != null) {
            view.setEnabled(enable);
        }
        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_switch_cloud_phone_classify);
        if (view != null) {
            view.setEnabled(enable);
        }

        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_shake);
        if (view != null) {
            view.setEnabled(enable);
        }

        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_group_ctrl);
        if (view != null) {
            view.setEnabled(enable);
        }

        view = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modify_area);
        if (view != null) {
            view.setEnabled(enable);
        }

        // When the layout has the modify-area tag, it is refreshed. An unknown status starts one
        // status check unless a check is already running, and a known status is re-sent to the
        // helper's listener.
        if (menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modify_area_tag) != null) {
            updateModifyAreaTag(modifyAreaHelper.status);
            ModifyAreaHelper.MLS status = modifyAreaHelper.status;
            Log.d("SdkHotFixHandler", "checkAndUpdateDeviceAreaStatus: current status=" + status);
            if (status == null) {
                if (!modifyAreaHelper.checking) {
                    modifyAreaHelper.checkModifyStatus();
                } else {
                    Log.d("SdkHotFixHandler",
                            "checkAndUpdateDeviceAreaStatus: already checking status, skip duplicate request");
                }
            } else {
                modifyAreaHelper.notifyStatusChange(status);
            }
        }

    }

    /**
     * Same enable toggle for any single id inside menuView; unknown ids are ignored.
     */
    public final void setViewEnabled(int viewId, boolean enable) {
        View view = menuView.findViewById(viewId);
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    /**
     * An unknown status triggers a check. DOING starts the modify flow unless a check is already
     * running. Any other status opens the dialog.
     */
    public void checkAndShowModifyDialog() {
        ModifyAreaHelper.MLS status = modifyAreaHelper.status;
        Log.d("SdkHotFixHandler", "checkAndShowModifyDialog: current status=" + status);
        if (status == null) {
            modifyAreaHelper.checkModifyStatus();
        } else if (ModifyAreaHelper.MLS.DOING == status) {
            if (!modifyAreaHelper.checking) {
                modifyAreaHelper.startModifyArea();
            } else {
                Log.d("SdkHotFixHandler", "checkAndShowModifyDialog: already checking status, skip duplicate request");
            }
        } else {
            modifyAreaHelper.showModifyDialog();
        }
    }

    public void setComponentViewGravity(int gravity) {
        // Only stored; the popup methods read it when choosing where to show.
        componentGravity = gravity;
    }

    public void setFloatButtonDrawable(Drawable drawable) {
        if (floatButton == null) {
            return;
        }
        floatButton.setBackground(drawable);
    }

    public void setFloatButtonResImg(int resImgId) {
        if (floatButton == null) {
            return;
        }
        floatButton.setBackgroundResource(resImgId);
    }

    /**
     * Stays 0 unless configured; the popup positioning compares it with Gravity.BOTTOM and
     * Gravity.CENTER.
     */
    public int componentGravity;
    /**
     * 设备数量与当前设备位置
     */
    public int deviceSize;
    /**
     * Copied from the config in setBaseConfig; the device list uses it to highlight and mark the
     * current device.
     */
    public int devicePosition;

    /**
     * @param startConfig         开始启动配置
     * @param commonClickListener 点击事件监听器
     */
    public void bindClickListeners(final StartConfig startConfig, final View.OnClickListener commonClickListener) {
        this.startConfig = startConfig;
        this.commonClickListener = commonClickListener;
        View exitView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_exit);
        if (null != exitView) {
            exitView.setOnClickListener(commonClickListener);
        }
        View holdStreamingView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming);
        if (null != holdStreamingView) {
            holdStreamingView.setOnClickListener(commonClickListener);
        }
        View cameraView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_camera);
        if (null != cameraView) {
            cameraView.setOnClickListener(commonClickListener);
        }
        View desktopView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_desktop);
        if (null != desktopView) {
            desktopView.setOnClickListener(commonClickListener);
        }
        View locationView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_location);
        if (null != locationView) {
            locationView.setOnClickListener(commonClickListener);
        }
        View micView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mic);
        if (null != micView) {
            micView.setOnClickListener(commonClickListener);
        }
        View modifyView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename);
        if (null != modifyView) {
            modifyView.setOnClickListener(commonClickListener);
        }
        View rttView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_showrtt);
        if (null != rttView) {
            rttView.setOnClickListener(commonClickListener);
        }
        View rebootView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_reboot);
        if (null != rebootView) {
            rebootView.setOnClickListener(commonClickListener);
        }
        View uploadView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_upload);
        if (null != uploadView) {
            uploadView.setOnClickListener(commonClickListener);
        }
        View shareView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_share);
        if (null != shareView) {
            shareView.setOnClickListener(commonClickListener);
        }
        View sameScreenView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_samescreen);
        if (null != sameScreenView) {
            sameScreenView.setOnClickListener(commonClickListener);
        }
        View sysNavView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar);
        if (null != sysNavView) {
            sysNavView.setOnClickListener(commonClickListener);
        }
        View resolutionView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_resolution);
        if (null != resolutionView) {
            resolutionView.setOnClickListener(commonClickListener);
        }
        View screenShotView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_screenshot);
        if (null != screenShotView) {
            screenShotView.setOnClickListener(commonClickListener);
        }
        View changeView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
        if (null != changeView) {
            changeView.setOnClickListener(commonClickListener);
        }

        View muteMediaView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
        if (null != muteMediaView) {
            muteMediaView.setOnClickListener(commonClickListener);
        }

        View rootView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_root);
        if (null != rootView) {
            rootView.setOnClickListener(commonClickListener);
        }

        View pipView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_picture_in_picture);
        if (null != pipView) {
            pipView.setOnClickListener(commonClickListener);
        }
        // 手机/平板类型切换按钮
        View tphdClassifyView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_switch_cloud_phone_classify);
        if (null != tphdClassifyView) {
            tphdClassifyView.setOnClickListener(commonClickListener);
        }
        View shakeView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_shake);
        if (null != shakeView) {
            shakeView.setOnClickListener(commonClickListener);
        }

        // 群控
        View groupView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_group_ctrl);
        if (null != groupView) {
            groupView.setOnClickListener(commonClickListener);
        }

        // 修改区域
        View areaView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modify_area);
        if (null != areaView) {
            areaView.setOnClickListener(commonClickListener);
        }

        // 修改区域状态标示
        View areaTagView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modify_area_tag);
        if (null != areaTagView) {
            areaTagView.setOnClickListener(commonClickListener);
        }

        // Extra clickable views from a custom layout get the same shared listener; ids not found
        // in menuView are ignored.
        if (startConfig != null) {
            FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
            if (floatUIConfig != null) {
                int[] customizeViewIds = floatUIConfig.customizeViewIds;
                if (customizeViewIds != null && customizeViewIds.length > 0) {
                    Log.i(TAG, " FloatUIConfig customizeViewIds len " + customizeViewIds.length);
                    for (int customizeViewId : customizeViewIds) {
                        View customizeView = menuView.findViewById(customizeViewId);
                        if (null != customizeView) {
                            customizeView.setOnClickListener(commonClickListener);
                        }
                    }
                }
            }
        }

        // 画质选项控件
        View secProfileAutoView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
        if (null != secProfileAutoView) {
            secProfileAutoView.setOnClickListener(profileClickListener);
        }

        View secProfileSpeedView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);
        if (null != secProfileSpeedView) {
            secProfileSpeedView.setOnClickListener(profileClickListener);
        }

        View secProfileHighView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
        if (null != secProfileHighView) {
            secProfileHighView.setOnClickListener(profileClickListener);
        }

        View secProfileNormalView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
        if (null != secProfileNormalView) {
            secProfileNormalView.setOnClickListener(profileClickListener);
        }

        // 画质按钮，点击弹出画质列表
        View qualityView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality);
        if (null != qualityView) {
            qualityView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQualityPopup(v);
                }
            });
        }
    }

    /**
     * 被选中的画质视图控件
     */
    public View selectedProfileView;

    /**
     * 设置用户之前选中的画质
     */
    public void selectDefaultProfile() {
        Log.i(TAG, "selectedProfileInDefault begin ");
        if (menuView == null) {
            Log.i(TAG, "selectedProfileInDefault return ");
            return;
        }

        try {
            View autoView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
            View normalView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
            View highView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
            View speedView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);

            // When the menu has no inline profile options, a detached profile list is inflated
            // only to find the option views and their labels. The selection is then made on views
            // that are not on screen.
            View contentView = autoView;
            if (autoView == null) {
                contentView = inflateProfileList();
                autoView = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
                normalView = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
                highView = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
                speedView = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);
            }
            // The stored choice is per user phone id: 1, 2 and 3 map to speed, normal and high,
            // and any other value, including the -1 an unknown option can store, falls back to
            // auto.
            int type = SpConst.getCloudPhoneProfileSelState(getContext(), startConfig.getUserPhoneId());
            Log.d(TAG, "selectedProfileInDefault type = " + type);
            // 1:极速 2:标准 3:高清 其它:自动
            switch (type) {
                case 1:
                    if (speedView != null) {
                        speedView.setSelected(true);
                        selectedProfileView = speedView;
                    }
                    break;
                case 2:
                    if (normalView != null) {
                        normalView.setSelected(true);
                        selectedProfileView = normalView;
                    }
                    break;
                case 3:
                    if (highView != null) {
                        highView.setSelected(true);
                        selectedProfileView = highView;
                    }
                    break;
                default:
                    if (autoView != null) {
                        autoView.setSelected(true);
                        selectedProfileView = autoView;
                    }
                    break;
            }

            View viewById = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality);
            // The quality button's label copies the selected option's text, for both inline and
            // detached options.
            if (viewById instanceof TextView && selectedProfileView instanceof TextView) {
                TextView qualityButton = (TextView) viewById;
                TextView selectedText = (TextView) selectedProfileView;
                qualityButton.setText(selectedText.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示悬浮球
     */
    public void showFloatMenu() {
        // A user-adjusted button is only re-placed; no slide or hide is scheduled.
        if (userAdjusted) {
            relayoutIfUserAdjusted();
            return;
        }

        if (null != handler) {
            // All pending messages, including a queued hide, are cleared before the show message
            // so that an old hide cannot undo this show.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
        scheduleHide();
    }

    /**
     * Tapping the danmuk overlay collapses the menu.
     */
    public class DanmukClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            collapseMenu();
        }
    }

    public void scheduleHide() {
        Log.d(TAG, "sendHideMessage expand ? " + expanded.get());
        // The 2000 ms auto-hide is posted only while the menu is collapsed and neither the
        // edge-hidden nor the user-adjusted mode is on.
        if (!expanded.get() && !edgeHidden && !userAdjusted) {
            if (null != handler) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    /**
     * Restores the menu's toggles from values stored per user phone id: profile selection,
     * navigation bar (0 means selected), mute, root (1 means selected), phone or tablet
     * classification, and same-screen sharing. startConfig and menuView must be set.
     */
    public void setMenuDefaultState() {
        selectDefaultProfile();
        int stateSpVal = SpConst.getUserNavigatorBarState(getContext(), startConfig.getUserPhoneId());
        if (stateSpVal == 0) {
            View sysNavView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar);
            if (null != sysNavView) {
                sysNavView.setSelected(true);
            }
        }
        if (SpConst.getCloudPhoneMuteState(getContext(), startConfig.getUserPhoneId())) {
            View muteView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
            if (muteView != null) {
                muteView.setSelected(true);
                CloudAppClient.muteVoice(true);
            }
        } else {
            CloudAppClient.muteVoice(false);
        }
        // ROOT开关状态恢复
        View rootView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_root);
        if (null != rootView) {
            boolean hasOpenRoot = SpConst.getPhoneRootStatus(getContext(), startConfig.getUserPhoneId())
                    == 1;
            if (hasOpenRoot) {
                Log.d(TAG, " Has opened root ");
                rootView.setSelected(true);
            } else {
                rootView.setSelected(false);
                Log.d(TAG, " Has closed root ");
            }

        }
        // 手机/平板类型恢复
        View tphdClassifyView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_switch_cloud_phone_classify);
        if (null != tphdClassifyView) {
            String tphdClassify = SpConst.getCloudPhoneClassify(getContext(), startConfig.getUserPhoneId());
            // The button offers the other type: a stored "tablet" shows the switch-to-mobile
            // label, and any other value, including null, shows the switch-to-tablet label.
            if ("tablet".equals(tphdClassify)) {
                if (tphdClassifyView instanceof TextView) {
                    ((TextView) tphdClassifyView).setText(R.string.unisdk_menu_cloudplay_phone_switch_mobile);
                }
            } else {
                if (tphdClassifyView instanceof TextView) {
                    ((TextView) tphdClassifyView).setText(R.string.unisdk_menu_cloudplay_phone_switch_tablet);
                }
            }
        }
        // 同屏按钮
        Log.i(TAG, "setFloatBtnDefaultState mIsOpenTphdAvatarBar " + masterUserAllowTphdShare);
        // The same-screen button is only ever set selected here, never cleared.
        if (masterUserAllowTphdShare) {
            View sameScreenView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_samescreen);
            if (null != sameScreenView) {
                sameScreenView.setSelected(true);
            }
        }
    }

    /**
     * 显示设备列表
     *
     * @param anchorView 控件锚点
     */
    public void showDeviceList(View anchorView) {
        // getDevicePhoneList returns an empty list here, so unless a subclass overrides it this
        // overload only shows the alert toast.
        showDeviceList(anchorView, getDevicePhoneList());
    }

    /**
     * 显示设备列表
     *
     * @param anchorView 控件锚点
     */
    public void showDeviceList(View anchorView, final List<String> deviceNames) {
        // With no names, or only one, the same alert toast is shown and no popup opens.
        if (deviceNames == null || deviceNames.isEmpty()) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        // 只有一台设备时不弹出设备列表弹窗
        if (deviceNames.size() == 1) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        int defaultLayoutId = R.layout.unisdk_cloudplay_ctr_device_list;
        int deviceListResId = defaultLayoutId;
        if (startConfig != null && startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().deviceListMainLayoutResId != 0) {
            deviceListResId = startConfig.getFloatUIConfig().deviceListMainLayoutResId;
        }
        // The list layout, default or configured, is inflated detached and must contain the
        // recycler view id; otherwise nothing is shown.
        View deviceList = inflate(getContext(), deviceListResId, null);
        if (null == deviceList) {
            return;
        }
        RecyclerView deviceListView = deviceList.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);
        if (deviceListView == null) {
            return;
        }

        try {
            if (startConfig != null && startConfig.getFloatUIConfig() != null
                    && startConfig.getFloatUIConfig().deviceListLayoutBackgroundResId != 0) {
                Log.i(TAG, "showDeviceList customize layout background");
                deviceListView.setBackgroundResource(startConfig.getFloatUIConfig().deviceListLayoutBackgroundResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two-column grid whose items are bound from deviceNames.
        deviceListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        deviceListView.setAdapter(new DeviceAdapter(getContext(), deviceNames) {
            @Override
            public int getItemCount() {
                return deviceNames.size();
            }

            @Override
            public int getItemType(int position) {
                int deviceListResId = R.layout.unisdk_item_cloudplay_ctr_device_list_name;
                try {
                    if (startConfig != null && startConfig.getFloatUIConfig() != null
                            && startConfig.getFloatUIConfig().deviceListItemLayoutResId != 0) {
                        deviceListResId = startConfig.getFloatUIConfig().deviceListItemLayoutResId;
                        Log.i(TAG, "showDeviceList customize layout");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return deviceListResId;
            }

            @Override
            public void onBindData(BaseViewHolder holder, final Object data, final int position, int type) {
                final String name = (String) data;
                View deviceListItemNameView = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_name);
                if (null != deviceListItemNameView) {
                    if (deviceListItemNameView instanceof TextView) {
                        ((TextView) deviceListItemNameView).setText(name);
                    }
                    // The item at devicePosition is shown as selected and its marker is made
                    // visible; every other item hides the marker.
                    deviceListItemNameView.setSelected(position == devicePosition);
                }
                View deviceListItemSelected = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_selected);
                if (null != deviceListItemSelected) {
                    deviceListItemSelected.setVisibility(position == devicePosition ? VISIBLE : GONE);
                }
                try {
                    // 隐藏最后一个分割线
                    if (position == deviceNames.size() - 1) {
                        View dividerView = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_divider);
                        if (null != dividerView) {
                            dividerView.setVisibility(GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each item click gets its own listener holding the adapter, the device name and
                // the item position.
                holder.itemView.setOnClickListener(new DeviceItemClickListener(this, name, position));
            }
        });
        deviceListPopup = new PopupWindow(deviceList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable and focusable lets taps outside
        // dismiss the popup, which then runs the dismiss callback that restores the container.
        deviceListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deviceListPopup.setOutsideTouchable(true);
        deviceListPopup.setTouchable(true);
        deviceListPopup.setFocusable(true);

        deviceListPopup.setOnDismissListener(() -> onDeviceListDismissed());

        // With customised placement, showing is left entirely to the config's listener; if no
        // listener is set, the popup is not shown.
        if (startConfig != null && startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().customizeSecPopupWinLocation) {
            if (startConfig.getFloatUIConfig().floatUIEventListener != null) {
                // 完全开放设备列表PopupWindow显示逻辑给用户处理
                startConfig.getFloatUIConfig().floatUIEventListener.showPopupWindow(deviceListPopup, anchorView);
            }
        } else {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            Log.i(TAG, "showDeviceList x  " + location[0] + ", y " + location[1]);

            // componentGravity为Gravity值，底部对齐时从底部弹出
            if (componentGravity == Gravity.BOTTOM) {
                Log.i(TAG, "showDeviceList showAtLocation ");
                deviceListPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            } else {
                Log.i(TAG, "showDeviceList showAsDropDown ");
                int anchorWidth = anchorView.getWidth();
                // The drop-down offsets come from the anchor's window position. For example, an
                // anchor at (300, 400) that is 200 px wide gives x offset 300 - 100 = 200 and y
                // offset -400 / 2 = -200.
                deviceListPopup.showAsDropDown(anchorView, location[0] - anchorWidth / 2,
                        -location[1] / 2, Gravity.TOP);
            }
        }
        // The menu container is hidden while the list is open; onDeviceListDismissed shows it
        // again.
        componentContainer.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh profile popup each time, marks the stored choice as selected, and shows it at
     * the centre or as a drop-down. A null anchor returns at once, and startConfig must be set.
     */
    public void showQualityPopup(View anchorView) {
        if (null == anchorView) {
            return;
        }

        View popupView = inflateProfileList();
        TextView profileAuto = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
        TextView profileSpeed = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);
        TextView profileNormal = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
        TextView profileHigh = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);

        profilePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        profilePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profilePopup.setOutsideTouchable(true);
        profilePopup.setTouchable(true);
        profilePopup.setFocusable(true);

        profilePopup.setOnDismissListener(() -> onQualityDismissed());

        // 点击设置监听
        if (null != profileAuto) {
            profileAuto.setOnClickListener(profileClickListener);
        }
        if (null != profileSpeed) {
            profileSpeed.setOnClickListener(profileClickListener);
        }
        if (null != profileNormal) {
            profileNormal.setOnClickListener(profileClickListener);
        }
        if (null != profileHigh) {
            profileHigh.setOnClickListener(profileClickListener);
        }
        // 恢复上次选中的画质按钮状态
        int prevSelState = SpConst.getCloudPhoneProfileSelState(getContext(), startConfig.getUserPhoneId());
        switch (prevSelState) {
            case 1:
                if (profileSpeed != null) {
                    profileSpeed.setSelected(true);
                }
                selectedProfileView = profileSpeed;
                break;
            case 2:
                if (profileNormal != null) {
                    profileNormal.setSelected(true);
                }
                selectedProfileView = profileNormal;
                break;
            case 3:
                if (profileHigh != null) {
                    profileHigh.setSelected(true);
                }
                selectedProfileView = profileHigh;
                break;
            default:
                if (profileAuto != null) {
                    profileAuto.setSelected(true);
                }
                selectedProfileView = profileAuto;
                break;
        }

        // locations[0]表示view距离窗口左侧的位置,locations[1]表示view距离窗口顶部的位置
        int[] locations = new int[2];
        anchorView.getLocationInWindow(locations);

        // componentGravity为Gravity值，居中对齐时居中弹出
        if (startConfig != null && startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().customizeSecPopupWinLocation) {
            if (startConfig.getFloatUIConfig().floatUIEventListener != null) {
                // 完全开放画质列表界面PopupWindow显示逻辑给用户处理
                startConfig.getFloatUIConfig().floatUIEventListener.showPopupWindow(profilePopup, anchorView);
            }
        } else {
            // Centre gravity shows the popup in the middle of the window. Otherwise it drops below
            // the anchor with an x offset of half the anchor's left; for example, a left of 240
            // gives 120.
            if (componentGravity == Gravity.CENTER) {
                profilePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            } else {
                profilePopup.showAsDropDown(anchorView, locations[0] / 2, 0);
            }
        }
    }

    /**
     * Shared by the inline and popup profile options. It moves the selection, sends the profile
     * type to CloudAppClient, updates the quality label, notifies the config listener, stores the
     * type per user phone id and calls expandMenu.
     */
    public final View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick profile v = " + v);

            // A tap on the option whose id is already selected does nothing. Because the
            // comparison is by id, an inline option and a popup option with the same id count as
            // the same selection.
            if (null != selectedProfileView && v.getId() == selectedProfileView.getId()) {
                Log.i(TAG, "double clicked return");
                return;
            }

            if (selectedProfileView != null && v != selectedProfileView) {
                selectedProfileView.setSelected(false);
            }

            selectedProfileView = v;
            v.setSelected(true);

            // The types are 0 auto, 1 speed, 2 normal and 3 high. An unrecognised id stays -1, so
            // CloudAppClient.setProfile is skipped, but -1 is still stored and later read back as
            // auto.
            int selectedType = -1;
            final int id = v.getId();
            Log.d(TAG, "onClick profile id = " + id);

            // 0:自动 1:极速 2:标准 3:高清
            if (id == R.id.sq_cloudplay_ctrl_panel_sec_profile_auto) {
                selectedType = 0;
            } else if (id == R.id.sq_cloudplay_ctrl_panel_sec_profile_speed) {
                selectedType = 1;
            } else if (id == R.id.sq_cloudplay_ctrl_panel_sec_profile_normal) {
                selectedType = 2;
            } else if (id == R.id.sq_cloudplay_ctrl_panel_sec_profile_high) {
                selectedType = 3;
            }
            Log.i(TAG, "selectedType " + selectedType);

            if (selectedType != -1) {
                CloudAppClient.setProfile(selectedType);
            }

            if (null != profilePopup && profilePopup.isShowing()) {
                profilePopup.dismiss();
            }

            View viewById = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality);
            if (viewById instanceof TextView && v instanceof TextView) {
                TextView qualityButton = (TextView) viewById;
                String profileName = ((TextView) v).getText().toString();
                qualityButton.setText(profileName);
            }
            notifyViewClicked(v);
            SpConst.putCloudPhoneProfileSelState(v.getContext(), startConfig.getUserPhoneId(), selectedType);
            expandMenu();
            Log.d(TAG, "========= onClick profile update done =========== ");
        }
    };

    /**
     * 加载画质列表布局，可通过FloatUIConfig自定义
     */
    public final View inflateProfileList() {
        // Inflated without a parent, so the returned view is the list layout's own root. The
        // layout id is the configured one when set, otherwise the default.
        int defaultLayoutId = R.layout.unisdk_layout_cloudplay_ctr_profile_list_default;
        int profileListResId = defaultLayoutId;
        if (startConfig != null && startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().qualityListLayoutResId != 0) {
            profileListResId = startConfig.getFloatUIConfig().qualityListLayoutResId;
        }
        return inflate(getContext(), profileListResId, null);
    }

    public void setMasterUserAllowTphdShareBtn(boolean allowTphdShare) {
        this.masterUserAllowTphdShare = allowTphdShare;
    }

    /**
     * 设置RTT信息
     *
     * @param message json信息，包含rtt字段
     */
    public void setRttInfo(String message) {
        // Reads "rtt" from the JSON message and sets the level before the text and icon, because
        // setRttText colours by the rttLevel field. For example, 150 gives SLOW and the text
        // "150ms". Parse failures are caught and leave everything unchanged.
        try {
            if (menuView == null) {
                Log.i(TAG, " mRootComponentsView == null return ");
                return;
            }

            TextView rttText = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_showrtt);
            JSONObject jsonObject = new JSONObject(message);
            final String rtt = jsonObject.optString("rtt");
            long rttValue = Utils.parseRttValue(rtt);
            if (rttValue < 100) {
                rttLevel = RTT.NICE;
            } else if (rttValue >= 100 && rttValue <= 200) {
                rttLevel = RTT.SLOW;
            } else {
                rttLevel = RTT.BAD;
            }
            String rttTextValue = String.valueOf(rttValue);
            setRttText(rttText, rttTextValue);
            // The float button carries the latency text only when the config enables it; the icon
            // is updated either way.
            if (startConfig != null && startConfig.isEnableFloatButtonRTTMs()) {
                setRttText(floatButton, rttTextValue);
            }
            setRttIcon(rttLevel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards a clicked view to the config's event listener if one is set; exceptions thrown by
     * the listener are caught and printed.
     */
    public void notifyViewClicked(View v) {
        try {
            if (startConfig != null && startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().floatUIEventListener != null) {
                startConfig.getFloatUIConfig().floatUIEventListener.clickedView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备名字列表设置显示
     */
    public List<String> getDevicePhoneList() {
        // Returns a new empty list on each call; subclasses are expected to supply the real device
        // names.
        return new ArrayList<>();
    }

    /** The device list's adapter; its item clicks reach this panel. */
    public abstract class DeviceAdapter extends BaseRecyclerViewAdapter {
        /**
         * Reference to the owning panel, passed to item click listeners through the adapter.
         */
        public final AbsControlPanel panel = AbsControlPanel.this;

        public DeviceAdapter(Context context, List<String> data) {
            super(context, data);
        }
    }

    /**
     * Callback type stored by setShownListener; the flag says whether the panel is shown.
     */
    public interface ShownListener {
        void onShown(boolean isShowPanel);
    }

    public static boolean isPositive(int value) {
        // Decides the edge-hidden mode: only strictly positive x counts, so 0 and negative values
        // mean normal mode.
        return value > 0;
    }

    /**
     * buttonShown tracks the slide state set by the handler. expanded gates scheduleHide and the
     * tap toggle, and hideMenuView resets it to false.
     */
    public AtomicBoolean buttonShown = new AtomicBoolean(false);
    public AtomicBoolean expanded = new AtomicBoolean(false);

    /**
     * Takes dp values. If either axis is judged off-screen, the pair is replaced by (-10, 50) dp;
     * otherwise both values are returned unchanged.
     */
    public int[] validateFloatLocation(int xInIcon, int yInIcon) {
        boolean invisible = false;
        if (floatOutOfScreenX(xInIcon)) {
            invisible = true;
        }
        if (floatOutOfScreenY(yInIcon)) {
            invisible = true;
        }
        if (invisible) {
            Log.i(TAG, "floatIconLocation invisible, use default (-10,50), ignored x=" + xInIcon + ", y=" + yInIcon);
            return new int[]{-10, 50};
        }
        return new int[]{xInIcon, yInIcon};
    }

    private boolean floatOutOfScreenX(int xInIcon) {
        if (isPositive(xInIcon)) {
            // A positive x is compared with the screen width in dp, with density floored at 0.01
            // to avoid dividing by zero. For example, 1080 px at density 2.625 is about 411 dp, so
            // x = 411 is rejected.
            float density = getContext().getResources().getDisplayMetrics().density;
            int screenWidth = Math.max(1, Math.round(Utils.getScreenWidth(getContext()) / Math.max(density, 0.01f)));
            if (xInIcon >= screenWidth) {
                return true;
            }
        }
        if (xInIcon < 0) {
            // A negative x is rejected when the whole button width would be off the left edge; for
            // example, a 48 dp button with x = -48. If the size is unknown (0), negative values
            // are never rejected.
            int floatWidth = getFloatSizeDp(true);
            if (floatWidth > 0 && -xInIcon >= floatWidth) {
                return true;
            }
        }
        return false;
    }

    private boolean floatOutOfScreenY(int yInIcon) {
        int floatHeight = getFloatSizeDp(false);
        // Y is rejected when the button would be wholly above the top edge, or when y is at or
        // past the screen height in dp. Values inside the screen that let the button overhang the
        // bottom are clamped later by relayoutFloatButton.
        if (floatHeight > 0 && yInIcon < 0 && -yInIcon >= floatHeight) {
            return true;
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        int screenHeight = Math.max(1, Math.round(Utils.getScreenHeight(getContext()) / Math.max(density, 0.01f)));
        return yInIcon >= screenHeight;
    }

    /**
     * Converts the measured size, or a positive layout-param size, from px to dp, rounded and at
     * least 1. For example, 126 px at density 2.625 gives 48. It returns 0 when no size is known
     * yet.
     */
    public final int getFloatSizeDp(boolean width) {
        int rawSize = 0;
        if (floatButton != null) {
            rawSize = width ? floatButton.getWidth() : floatButton.getHeight();
            if (rawSize <= 0) {
                ViewGroup.LayoutParams lp = floatButton.getLayoutParams();
                if (lp != null && (width ? lp.width : lp.height) > 0) {
                    rawSize = width ? lp.width : lp.height;
                }
            }
        }
        if (rawSize <= 0) {
            return 0;
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.max(1, Math.round(rawSize / Math.max(density, 0.01f)));
    }

    /**
     * Stores the validated location and derives edgeHidden from it. In user-adjusted mode it stops
     * there; otherwise it cancels animations and pending messages and places the button. An
     * edge-hidden button is just marked shown, while a normal one also runs the show and auto-hide
     * cycle.
     */
    private void applyFloatIconLocationFromConfig(int xInIcon, int yInIcon) {
        int[] validated = validateFloatLocation(xInIcon, yInIcon);
        floatPosition[0] = validated[0];
        floatPosition[1] = validated[1];
        edgeHidden = isPositive(validated[0]);

        if (userAdjusted) {
            Log.d(TAG, "applyFloatIconLocationFromConfig skip layout, user adjusted, cfg=(" + validated[0] + "," + validated[1] + ")");
            return;
        }
        if (floatButton == null) {
            return;
        }
        cancelFloatAnimations();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (floatButton != null) {
            if (edgeHidden) {
                relayoutFloatButton();
                buttonShown.set(true);
            } else {
                relayoutFloatButton();
                showFloatMenu();
            }
        }
    }

    /**
     * Keeps at least one pixel of the view on screen at the low end and none past the far end. For
     * example, size 100 and parent 1000 give the range -99 to 900. If the parent is smaller than
     * the view, the upper bound rises to the lower bound.
     */
    public final float clampFloat(float value, int size, int parentSize) {
        float min = -(size - 1);
        float max = Math.max(parentSize - size, min);
        return Math.min(Math.max(min, value), max);
    }

    public final void setFloatPosition(float targetX, float finalY) {
        if (floatButton == null) {
            return;
        }
        // Sets the position directly, with no animation; callers cancel running animations first
        // so these values are not overwritten.
        floatButton.setX(targetX);
        floatButton.setY(finalY);
    }

    /**
     * Stops both any ViewPropertyAnimator on the button and the tracked ObjectAnimator, so a new
     * placement is not overwritten by an old slide.
     */
    public final void cancelFloatAnimations() {
        if (floatButton != null) {
            floatButton.animate().cancel();
        }
        if (floatAnimator != null) {
            floatAnimator.cancel();
            floatAnimator = null;
        }
    }

    /**
     * 设置菜单容器的模糊背景
     *
     * @param context   上下文
     * @param bigBitmap 模糊背景图，为null时使用透明背景
     */
    public void showFloatBackgroundBlur(Context context, Bitmap bigBitmap) {
        Log.d(TAG, " showFloatBackgroundBlur ");
        if (componentContainer != null) {
            if (bigBitmap != null) {
                // Bitmap to Drawable
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bigBitmap);
                componentContainer.setBackground(bitmapDrawable);
            } else {
                componentContainer.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * 设置显示的网络延时，ms：xxx <br>
     * rtt颜色可通过FloatUIConfig的menuNetRTTColors进行定制
     *
     * @param view 视图
     * @param rtt  RTT
     */
    public final void setRttText(TextView view, String rtt) {
        // The colour follows the rttLevel field: BAD reads index 2, SLOW index 1, and anything
        // else, including a null level, index 0. A non-empty colour array therefore needs three
        // parseable entries. Exceptions, such as bad colour strings, are caught and printed.
        try {
            // 显示ms信息
            view.setText(rtt + "ms");

            int color;
            if (rttColors != null && rttColors.length > 0) {
                if (RTT.BAD == rttLevel) {
                    // bad 差
                    color = Color.parseColor(rttColors[2]);
                } else if (RTT.SLOW == rttLevel) {
                    // slow 中
                    color = Color.parseColor(rttColors[1]);
                } else {
                    // nice 好
                    color = Color.parseColor(rttColors[0]);
                }
            } else {
                color = Color.parseColor(RTT_COLORS[0]);
            }
            // 设置RTT信息的文字颜色
            view.setTextColor(color);
            // 图标着色与文字颜色一致
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 all compound drawables are tinted with the text colour; on older
                // versions only the top one (index 1) is tinted through DrawableCompat.
                view.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            } else {
                DrawableCompat.setTintList(view.getCompoundDrawables()[1], ColorStateList.valueOf(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Written by setRttInfo before setRttText and setRttIcon read it; it is null until the first
     * RTT message arrives.
     */
    public RTT rttLevel;

    /**
     * 根据网络延时设置悬浮球信号图标
     *
     * @param rtt 网络延时
     */
    public final void setRttIcon(RTT rtt) {
        if (floatButton == null) {
            return;
        }

        Drawable drawable = null;
        // 优先使用用户自定义的图片
        if (rttDrawables != null && rttDrawables.length > 0) {
            if (RTT.BAD == rtt) {
                // bad 差
                drawable = rttDrawables[2];
            } else if (RTT.SLOW == rtt) {
                // slow 中
                drawable = rttDrawables[1];
            } else {
                // nice 好
                drawable = rttDrawables[0];
            }
        }
        if (drawable != null) {
            floatButton.setBackground(drawable);
        } else {
            int resId = 0;
            if (null != signalIcons && signalIcons.length > 0) {
                if (RTT.BAD == rtt) {
                    // bad 差
                    resId = signalIcons[2];
                } else if (RTT.SLOW == rtt) {
                    // slow 中
                    resId = signalIcons[1];
                } else {
                    // nice 好
                    resId = signalIcons[0];
                }
            } else {
                // With no signal ids at all, the NICE hook icon is used whatever the level.
                resId = hookSignalIcons[0];
            }
            floatButton.setBackgroundResource(resId);
        }
    }

    /**
     * A null status hides the tag. Otherwise each ancestor up to menuView has clipping turned off
     * so an offset tag is not cut, and ordinals 1 and 2 show their text while any other ordinal
     * hides the tag. menuView must not be null.
     */
    public final void updateModifyAreaTag(ModifyAreaHelper.MLS status) {
        View modifyTagView = menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modify_area_tag);
        if (modifyTagView == null) {
            return;
        }
        if (status == null) {
            modifyTagView.setVisibility(View.GONE);
            return;
        }
        // 清理父链 clipChildren，避免偏移的标签被裁剪
        ViewParent parent = modifyTagView.getParent();
        while (parent != null && parent != menuView && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            parent = parent.getParent();
        }
        // 按状态序号显示：1 修改中，2 修改成功，其它隐藏
        switch (status.ordinal()) {
            case 1:
                if (modifyTagView instanceof TextView) {
                    ((TextView) modifyTagView).setText(R.string.unisdk_cloudplay_ctrl_panel_modify_area_doing);
                }
                modifyTagView.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (modifyTagView instanceof TextView) {
                    ((TextView) modifyTagView).setText(R.string.unisdk_cloudplay_ctrl_panel_modify_area_success);
                }
                modifyTagView.setVisibility(View.VISIBLE);
                break;
            default:
                modifyTagView.setVisibility(View.GONE);
                break;
        }
    }

}
