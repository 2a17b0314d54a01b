/*
 * A floating control bar for a cloud game session that shows latency, offers a stream quality
 * popup, and has two exits: quit, or leave with the stream kept alive. A main-looper handler
 * drives visibility. Message 0 slides the bar to the left edge and, unless it is collapsed,
 * schedules message 1 three seconds later. Message 1 slides it 20dp past that edge. Taps first
 * bring a hidden bar back, then toggle between collapsed and expanded through posted runnables.
 * Drags are accepted only while the bar is shown. setProfile takes JSON carrying an rtt field and
 * recolours the latency readout; the chosen quality level is sent to CloudAppClient.setProfile.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.FloatUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.ui.MoveTouchListener;
import com.sq.sdk.cloudgame.ui.help.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 云游菜单
 */
public class CloudGameCtlBarMini extends FrameLayout {

    /**
     * Latency bands chosen in setProfile: below 100 ms is NICE, 100 to 200 ms is SLOW, above 200
     * ms is BAD.
     */
    public enum RTT {
        NICE, SLOW, BAD
    }

    public static final int DEFAULT_INDEX = 0;
    /**
     * True from message 0 until message 1; while false, onTouch declines events so the hidden bar
     * cannot be dragged.
     */
    public AtomicBoolean menuShown = new AtomicBoolean(false);
    /**
     * While true, neither message 0 nor resetAutoHide schedules the hide, so a collapsed bar stays
     * fully in view.
     */
    public AtomicBoolean collapsed = new AtomicBoolean(false);

    public View rootView;
    public ViewGroup menuContainer;
    /** The menu's full width, measured on the first expand; the collapse shrinks it from there. */
    public int expandWidth;
    public ImageView floatMenuIcon;
    public TextView quitButton;
    public TextView rttText;
    public TextView profileText;
    public TextView keepingStreamingText;
    /**
     * Last band applied to rttText; it starts null, so the first setProfile call always sets the
     * colour.
     */
    public RTT currentRtt;
    public PopupWindow profilePopup;
    public View selectedProfileView;

    /**
     * Bound to the main looper so the slide animations always run on the UI thread;
     * onDetachedFromWindow clears and drops it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //菜单显示
                case 0:
                    // x = 0 aligns the bar's left edge with the parent's left edge.
                    ObjectAnimator.ofFloat(rootView, "x", 0f).setDuration(300).start();
                    menuShown.set(true);
                    if (!collapsed.get()) {
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                //菜单隐藏
                case 1:
                    // A negative x is what the click listener tests to decide that a tap should
                    // only reveal the bar.
                    ObjectAnimator.ofFloat(rootView, "x", -Utils.dip2px(getContext(), 20)).setDuration(300).start();
                    menuShown.set(false);
                    break;
            }
        }
    };

    public CloudGameCtlBarMini(@NonNull Context context) {
        this(context, null);
    }

    public CloudGameCtlBarMini(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudGameCtlBarMini(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // With a non-null root, View.inflate attaches the layout to this bar and returns the root,
        // so rootView is this view itself.
        rootView = View.inflate(context, R.layout.unisdk_cloudplay_ctr_menu_mini, this);
        menuContainer = rootView.findViewById(R.id.float_menu_container);
        floatMenuIcon = rootView.findViewById(R.id.float_menu);
        Bitmap bitmap = getFloatBtnImg();
        // Only a start config carrying a float UI config supplies a bitmap; otherwise the layout's
        // own icon stays.
        if (null != bitmap) {
            floatMenuIcon.setImageBitmap(null);
            floatMenuIcon.setImageBitmap(bitmap);
        }

        rttText = rootView.findViewById(R.id.float_rtt);
        profileText = rootView.findViewById(R.id.float_profile);
        keepingStreamingText = rootView.findViewById(R.id.float_keeping_streaming);
        //画质调节
        profileText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once, on the first tap, and reused; Auto starts as the
                // selected entry.
                if (null == profilePopup) {
                    
                    View popView = View.inflate(getContext(), R.layout.streamsdk_layout_profile_list, null);
                    
                    TextView pfAuto = popView.findViewById(R.id.profile_auto);
                    TextView pfSpeed = popView.findViewById(R.id.profile_speed);
                    TextView pfNormal = popView.findViewById(R.id.profile_normal);
                    TextView pfHigh = popView.findViewById(R.id.profile_high);
                    
                    profilePopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    profilePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    profilePopup.setOutsideTouchable(true);
                    profilePopup.setTouchable(true);
                    // Focusable plus a non-null background lets an outside touch or Back dismiss
                    // the popup.
                    profilePopup.setFocusable(true);
                    pfAuto.setOnClickListener(profileClickListener);
                    pfSpeed.setOnClickListener(profileClickListener);
                    pfNormal.setOnClickListener(profileClickListener);
                    pfHigh.setOnClickListener(profileClickListener);
                    pfAuto.setSelected(true);
                    selectedProfileView = pfAuto;
                }
                
                int offsetY = 0;
                // Centres an 80dp-wide popup under profileText; at 3x density, 240px minus a
                // 120px-wide label gives an offset of -60px.
                int offsetX = - (Utils.dip2px(getContext(), 80) - profileText.getWidth()) / 2;
                profilePopup.showAsDropDown(profileText, offsetX, offsetY);
            }
        });
        quitButton = rootView.findViewById(R.id.float_quit);
        quitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multiplexing mode the keep-alive is set to 0 before stop, so the session is
                // not held after quitting.
                if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                    //关闭保活
                    CloudAppClient.setKeepingTime(0);
                }
                //云游停止
                CloudAppClient.stop();
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        // Unlike quit, this path never calls CloudAppClient.stop; it only sets the keep time
        // (31,536,000 seconds) and closes the activity.
        keepingStreamingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //保活时间设置为一年
                if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                    CloudAppClient.setKeepingTime(3600 * 24 * 365);
                }
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        // Moving cancels the pending hide, and reLayout, reached through MoveTouchListener,
        // restarts the show-then-hide cycle.
        rootView.setOnTouchListener(new MoveTouchListener(true) {
            @Override
            public void onMove(View view, float x, float y) {
                super.onMove(view, x, y);
                handler.removeMessages(1);
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A hidden bar passes the event on unhandled, so the view's own click handling can
                // bring it back.
                if (!menuShown.get()) return false;
                return super.onTouch(view, event);
            }

            @Override
            public void reLayout(View view) {
                resetAutoHide();
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                float left = rootView.getX();
                Log.d("CloudGameCtlBarMini", "LEFT === " + left);

                // The first tap on a slid-away bar only shows it and never toggles the collapse
                // state.
                if (left < 0) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                if (!collapsed.get()) {
                    if (!collapsed.get()) {
                        // Collapse: the container is hidden at once, and the icon fades out then
                        // back in, each step lasting 300 ms. The posted runnable runs after this
                        // frame. All pending handler messages are dropped so the bar stays in
                        // view.
                        menuContainer.setVisibility(INVISIBLE);
                        AnimatorSet bottom2top = new AnimatorSet();
                        ObjectAnimator bottom2topIcon = ObjectAnimator.ofFloat(floatMenuIcon, "alpha", 1f, 0f);
                        bottom2topIcon.addListener(new CloseIconListener(CloudGameCtlBarMini.this));
                        ObjectAnimator top2botomIcon = ObjectAnimator.ofFloat(floatMenuIcon, "alpha", 0f, 1f);
                        bottom2top.play(bottom2topIcon).before(top2botomIcon);
                        bottom2top.setDuration(300);
                        bottom2top.start();
                        menuContainer.post(new CollapseRunnable(CloudGameCtlBarMini.this));
                        collapsed.set(true);
                        handler.removeCallbacksAndMessages(null);
                    }
                } else {
                    if (collapsed.get()) {
                        // Expand: the runnable is posted, then resetAutoHide shows the bar and
                        // schedules its hide, because collapsed is already false.
                        menuContainer.post(new ExpandAnimationRunnable(CloudGameCtlBarMini.this));
                        collapsed.set(false);
                        resetAutoHide();
                    }
                }
            }
        });
    }

    /**
     * Returns null when there is no start config or no float UI config, which tells callers to
     * keep the layout's default icon.
     */
    public Bitmap getFloatBtnImg() {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();

        if (startConfig != null) {
            FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
            if (floatUIConfig != null) {
                Log.i("CloudGameCtlBarMini", " getFloatBtnImg use other ");
                return UIHelper.getBitmapFromResId(getContext(), floatUIConfig.floatIconResId);
            }
        }

        Log.i("CloudGameCtlBarMini", " getFloatBtnImg use default ");
        return null;
    }

    /**
     * Gives the custom bitmap's pixel height. Without one it gives the icon's layout height, which
     * is a negative constant when the layout uses match_parent or wrap_content, or 0 before
     * initView.
     */
    public int getFloatBtnImgHW() {
        int height = 0;
        Bitmap bitmap = getFloatBtnImg();
        if (null != bitmap) {
            height = bitmap.getHeight();
        } else {
            if (null != floatMenuIcon) {
                height = floatMenuIcon.getLayoutParams().height;
            }
        }

        Log.i("CloudGameCtlBarMini", " getFloatBtnImgHW height =  " + (height));
        return height;
    }
    

    /**
     * Restarts the cycle: clears pending messages, shows the bar immediately, and if it is
     * expanded hides it again after 3000 ms.
     */
    public final void resetAutoHide() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
        if (!collapsed.get()) {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping pending messages keeps slide animations from running against a detached view.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 更新profile信息
     *
     * @param info 含 rtt 字段的 JSON 字符串
     */
    public void setProfile(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            String rttDes = jsonObject.optString("rtt");
            long rttMS = Utils.parseRtt(rttDes);
            Log.i("CloudGameCtlBarMini", "=====rttMS=====" + rttMS);
            rttText.setText(rttMS + "ms");
            // Tracing the ternary: 99 gives NICE; 150 fails both tests and gives SLOW; 250 gives
            // BAD; exactly 200 gives SLOW.
            RTT rtt = rttMS < 100 ? RTT.NICE : (rttMS < 100 || rttMS > 200) ? RTT.BAD : RTT.SLOW;
            // The millisecond text above updates every call, but the colour work is skipped while
            // the band is unchanged.
            if (rtt == currentRtt) return;
            currentRtt = rtt;
            int color = RTT.NICE == rtt ? Color.parseColor("#2691FF") :
                    RTT.SLOW == rtt ? Color.parseColor("#F09536") : Color.parseColor("#F50000");
            rttText.setTextColor(color);
            // From API 23 all compound drawables are tinted; below it only index 1, the top
            // drawable, is tinted through DrawableCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                rttText.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            else {
                Drawable drawable = rttText.getCompoundDrawables()[1];
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
            }
        } catch (Exception e) {
            // Malformed JSON or any other failure is printed, and the readout keeps whatever text
            // and colour it had.
            e.printStackTrace();
        }
    }

    public int lastProfile = -1;

    /**
     * Keeps a single selection across the four entries, copies the tapped label to profileText,
     * and sends levels 0 to 3 for auto, speed, normal and high before closing the popup.
     */
    public OnClickListener profileClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the old highlight only when another entry was tapped; tapping the current
            // entry just re-selects it.
            if (null != selectedProfileView && v != selectedProfileView) {
                selectedProfileView.setSelected(false);
            }
            selectedProfileView = v;
            v.setSelected(true);

            profileText.setText(((TextView) v).getText().toString());
            int id = v.getId();
            if (id == R.id.profile_auto) {
                CloudAppClient.setProfile(0);
            } else if (id == R.id.profile_speed) {
                CloudAppClient.setProfile(1);
            } else if (id == R.id.profile_normal) {
                CloudAppClient.setProfile(2);
            } else if (id == R.id.profile_high) {
                CloudAppClient.setProfile(3);
            }
            
            if (null != profilePopup) {
                if (profilePopup.isShowing()) {
                    profilePopup.dismiss();
                }
            }
        }
    };
}
