/*
 * Hosts the remote stream's video view in a fragment, sizes it (stretched to the parent, or
 * centered at the frame aspect), sets the activity orientation and forwards key and touch input to
 * it. A Handler created in onCreate is the hub: the bound Player and the control callback post
 * numbered messages, and handleMessage updates dialogs, the progress bar, text views, orientation
 * and layout before passing every message to an optional external callback. Settings come from
 * SdkHelper preferences in onViewCreated, and initialize and enableStretch write them. The static
 * fragmentUid marks the newest instance, so only that one detaches the shared player and adapter
 * callback. An optional soft-input row is raised above the on-screen keyboard by a global layout
 * listener.
 */
package com.cylara.acsdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cylara.acsdk.SdkConfig;
import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import com.cylara.acsdk.adapter.PlayerSettings;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.helper.StatusHelper;
import com.cylara.acsdk.helper.TraceLog;
import com.cylara.acsdk.media.MediaConfig;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.acsdk.player.Player;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

import org.json.JSONObject;

/**
 * One instance serves as the message callback, click listener, layout-change listener and profile
 * spinner listener, all wired in onCreate and onViewCreated.
 */
public final class PlayerFragment extends Fragment implements Handler.Callback, View.OnClickListener,
	View.OnLayoutChangeListener, AdapterView.OnItemSelectedListener {

	/**
	 * Called from onPause and onResume right after the super call, before the fragment's own pause
	 * or resume handling.
	 */
	public interface FragmentListener {
		void onPause();
		void onResume();
	}

	/**
	 * Receives only View.VISIBLE or View.GONE from showProgressBar.
	 */
	public interface OnProgressBarListener {
		void onProgressBarVisible(int visibility);
	}

	// 禁用弹窗时是否自动执行确认回调
    public static boolean autoConfirm;

	/**
	 * Delayed message used by showProgressBar; every showProgressBar call removes it first, so
	 * only the latest show request can fire.
	 */
	private final static int MSG_PROGRESSBAR_VISIBLE = 1220;

	/**
	 * The hash code in the tag tells apart log lines from several instances.
	 */
	private final String TAG = "PlayerFragment" + hashCode();
	/**
	 * Static, so it holds the hash code of the most recently created instance; onDestroy and
	 * bindPlayer compare against it so an older instance destroyed late leaves the shared player
	 * alone.
	 */
	private static long fragmentUid;
	private View videoView;
	private TextView titleText;
	private TextView profileText;
	private TextView networkText;
    private TextView detailView;
	private AlertDialog infoDialog;
	private AlertDialog confirmDialog;
	private Toast toast;
	private Player player;
	/**
	 * Stops globalLayoutListener from being registered twice on one view; onDestroyView clears it
	 * so the next view registers again.
	 */
	private boolean layoutListenerAdded;
	private boolean enableProgressBar;
	private boolean enableSoftInput;
	private boolean enableAlert;
	private boolean autoRotate;
	private boolean enableStretch;
	/**
	 * Last root size seen by onLayoutChange; onViewCreated zeroes both so the first non-empty
	 * layout calls layoutVideo.
	 */
	private int layoutWidth;
	private int layoutHeight;
	/**
	 * Last frame count from message 1203 while playing; starts at -1, so a first count of 0 also
	 * arms the loading timeout.
	 */
	private int frameVisible;
	/**
	 * Cached StatusHelper message appended to the debug text; onStart clears it so it is fetched
	 * again.
	 */
	private String detailText;
	private Handler handler;
	/**
	 * Sees every message after the built-in handling, and its return value becomes handleMessage's
	 * result.
	 */
	private Handler.Callback handlerCallback;
	private View progressBarView;
	private OnProgressBarListener progressBarListener;
	private SettingsFragment settingsFragment;
	private TextView loadingText;
	private SoftInputView softInputView;
	private Button sendButton;
	/**
	 * Set once the input row is styled, so setupSoftInput styles it at most once per instance.
	 */
	private boolean softInputReady;
	private boolean showInputView;
	private FragmentListener fragmentListener;
	/**
	 * Treats a gap between the fragment's bottom and the visible window frame as the keyboard only
	 * when it exceeds 15% of the real screen height. Example: screen 2400 px gives a threshold of
	 * 360; a gap of 900 lifts the input row by 900, while a 100 px gap sets the margin to 0.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
		new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			final Activity activity = getActivity();
			final View view = getView();
			if (activity != null && view != null) {
				final Rect visibleRect = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
				final int heightDiff = Math.max(0, view.getBottom() - visibleRect.bottom);
				final int minHeight = (int) (MediaHelper.getRealMetrics().heightPixels * 0.15);
				setBottomMargin(PlayerFragment.this, heightDiff > minHeight ? heightDiff : 0);
			}
		}
	};
	
	/**
	 * Registered with the adapter only in onResume while playing, and removed in onPause and
	 * onDestroy. Samples are queued on the handler and dispatched to videoView in handleMessage;
	 * touch samples go through AcsInput.copyTouchSample before queuing, key samples are queued as
	 * received. Once onDestroy nulls the handler, samples are dropped.
	 */
	private final AcsPlayer.CtrlCallback ctrlCallback = new AcsPlayer.CtrlCallback() {
		@Override
		public void onKeyEvent(AcsInput.KeySample keySample) {
	    if (handlerOf(PlayerFragment.this) != null) {
				handlerOf(PlayerFragment.this).sendMessage(Message.obtain(null,
					1215, keySample));
			}
		}
		
		@Override
		public void onTouchEvent(AcsInput.TouchSample touchSample) {
			if (handlerOf(PlayerFragment.this) != null) {
				final AcsInput.TouchSample sample = AcsInput.copyTouchSample(touchSample);
				handlerOf(PlayerFragment.this).sendMessage(Message.obtain(null,
					1216, sample));
			}
		}
	};
	
	/**
	 * OK action for the 1201 alert and the 1217 confirm, or run directly with a null dialog when
	 * alerts are off and autoConfirm is set. Message 1200 has no case in handleMessage, so it only
	 * reaches the callback set by setCallback.
	 */
	private final DialogInterface.OnClickListener terminateListener =
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			if (playerOf(PlayerFragment.this) != null) {
				playerOf(PlayerFragment.this).stop();
			}
			handlerOf(PlayerFragment.this).sendEmptyMessage(1200);
		}
	};
	/**
	 * Resets the input trackers before stopping the player; unlike terminateListener it posts no
	 * message.
	 */
	private final DialogInterface.OnClickListener rebootListener =
		new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			AcsInput.resetTrackers();
			if (playerOf(PlayerFragment.this) != null) {
				playerOf(PlayerFragment.this).stop();
			}
		}
	};
	private final OnProgressBarListener defaultProgressBarListener = new OnProgressBarListener() {
		@Override
		public void onProgressBarVisible(int visibility) {
			progressBarViewOf(PlayerFragment.this).setVisibility(visibility);
		}
	};
	
	/**
	 * Static accessors used by the anonymous listeners to reach private state.
	 */
	public static Handler handlerOf(PlayerFragment fragment) {
		return fragment.handler;
	}

	public static Player playerOf(PlayerFragment fragment) {
		return fragment.player;
	}
	
	public static SettingsFragment settingsOf(PlayerFragment fragment) {
		return fragment.settingsFragment;
	}

	public static View progressBarViewOf(PlayerFragment fragment) {
		return fragment.progressBarView;
	}

	public static void setBottomMargin(PlayerFragment fragment, int bottomMargin) {
		fragment.applyBottomMargin(bottomMargin);
	}

    public static void showDetailInfoOf(PlayerFragment fragment) {
        fragment.showDetailInfo();
    }

    public static void showNetworkInfoOf(PlayerFragment fragment) {
    	fragment.showNetworkInfo();
	}

    /**
     * Applies a matrix only for a TextureView with a bound player, local IME enabled and media
     * type 102; otherwise the view keeps its current transform.
     */
    private void applyTextureTransform(int width, int height) {
        if (videoView instanceof TextureView && player != null &&
    			SdkConfig.isLocalImeEnabled() &&
				MediaConfig.getMediaType() == 102) {
            TextureView textureView = (TextureView) videoView;
            Matrix matrix = MediaHelper.buildDisplayMatrix(player.getMediaInfo(), autoRotate, width, height);
            textureView.setTransform(matrix);
        }
	}

	/**
	 * The layout params become MATCH_PARENT, which is -1, so the transform and the input view size
	 * use the stored layout size instead.
	 */
	private void stretchToParent() {
		final RelativeLayout.LayoutParams lp =
			(RelativeLayout.LayoutParams)videoView.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		Log.info(TAG, "setLayoutParams(%d, %d)", lp.width, lp.height);
        TraceLog.getInstance().log("stretchInParent:" + layoutWidth + "," + layoutHeight + ", " +
                "setLayoutParams:" + lp.width + "," + lp.height);
		videoView.setLayoutParams(lp);
        applyTextureTransform(layoutWidth, layoutHeight);
		AcsInput.setViewSize(layoutWidth, layoutHeight);
	}
	
	public final Player getPlayer() {
		return player;
	}
	
	/**
	 * 获取用于播放视频的View.
	 * 该View可能是SurfaceView或TextureView.
	 */
	public View getVideoView() {
		return videoView;
	}
	
	/**
	 * Handles the built-in message ids; any other id, and every handled one, goes on to
	 * handlerCallback. Without a callback the result is true.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 1201:
			Log.info(TAG, "MSGID_UI_TERMINATE(" + player + ", " + handler + ") " + msg.obj);
			// Shows "[arg1]obj" in the info alert; its OK button runs terminateListener.
			showAlertIfEnabled("[" + msg.arg1 + "]" + msg.obj, terminateListener);
			break;
		case 1202:
			// Reads the local IME flag again, styles the soft input if needed, reattaches the
			// video view to the player and re-lays out at the current view size.
			enableSoftInput = SdkConfig.isLocalImeEnabled();
			setupSoftInput();
			Log.info(TAG, "MSGID_UI_FIRST_FRAME(" + player + ", " + handler + "), mEnableSoftInput:" +
                enableSoftInput);
			if (player != null) {
				player.setVideoView(videoView);
			}
			refreshLayout();
			break;
		case 1203:
			// With no player the stream counts as paused.
			final boolean paused = player != null ? player.isPaused() : true;
			Log.info(TAG, "MSGID_UI_FRAME_CHANGED(" + player + ", " + handler + ") " + msg.arg1 +
				", paused=" + paused + ", mFrameVisible=" + frameVisible);
			// While playing, a count of 0 after any other value arms the 10 s timeout 7001, a
			// positive count cancels it, and repeated zeros keep the first deadline because
			// frameVisible is already 0. Example: -1 → 0 arms, 0 → 0 leaves it, 0 → 2 cancels.
			// When paused the timeout is cancelled and frameVisible is left unchanged.
			if (handler != null) {
				if (!paused) {
					if (msg.arg1 == 0 && frameVisible != 0) {
						handler.removeMessages(7001);
						handler.sendEmptyMessageDelayed(7001, 10000);
					}
					else if (msg.arg1 > 0) {
						handler.removeMessages(7001);
					}
					frameVisible = msg.arg1;
				}
				else {
					handler.removeMessages(7001);
				}
			}
			// No visible frames shows the progress bar after 1 s; any other count, negative ones
			// included, hides it at once.
			showProgressBar(msg.arg1 == 0, 1000);
			break;
		case 1204:
			Log.info(TAG, "MSGID_UI_DISPLAY_CHANGED(" + player + ", " + handler + ") " + msg.arg1 +
				", mAutoRotate=" + autoRotate);
			// arg1 carries the packed qmax value that changeActivityOrientation decodes.
			changeActivityOrientation(getActivity(), msg.arg1);
			refreshLayout();
			break;
		case 1205:
			titleText.setText(PlayerSettings.getMixedVersion());
			break;
		case 1206:
            final String text = (String)msg.obj;
            // Drops everything from the last ", raw" onward, e.g. "rtt=30, raw=…" becomes
            // "rtt=30"; index must be above 0, so text that starts with ", raw" is shown whole.
            final int index = text.lastIndexOf(", raw");
            networkText.setText(index > 0 ? text.substring(0, index) : text);
			break;
        case 1218:
            // The send button is hidden when arg1 is 0 or below or equals android.R.raw.loaderror,
            // and shown otherwise, but only in show-input-view mode.
            if (enableSoftInput) {
                softInputView.showInput(msg.arg1);
                if (showInputView) {
                    if (msg.arg1 == android.R.raw.loaderror || msg.arg1 <= 0) {
                        sendButton.setVisibility(View.GONE);
                    }
                    else {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            else {
                Log.warn(TAG, "mEnableSoftInput:" + enableSoftInput);
            }
            break;
		case 1207:
			// Reposts itself every second while detailView is visible; it stops once the view is
			// hidden or the player or handler is gone. triggerDebugPanel starts it.
			if (player != null && handler != null) {
				if (detailView.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(detailText)) {
						detailText = StatusHelper.getInstance().getMessage();
					}
					detailView.setText(player.getStatusText() + " " + detailText);
					handler.sendEmptyMessageDelayed(1207, 1000);
				}
			}
			break;
		case 1208:
			try {
				// Reads player.profile.video from the JSON. A parse failure, a missing key or the
				// empty default profile leaves profileText unchanged.
				final JSONObject jsonObject = new JSONObject((String)msg.obj);
				final JSONObject jsonPlayer = jsonObject.getJSONObject("player");
				final JSONObject jsonProfile = jsonPlayer.getJSONObject("profile");
				final String video = jsonProfile.getString("video");
				profileText.setText(video);
			}
			catch (Exception exception) {
			}
			break;
		case 1217:
			try {
				final JSONObject jsonObject = new JSONObject((String)msg.obj);
				// optString yields an empty string for a missing key; cover=true replaces any
				// confirm dialog already open.
				final String message = jsonObject.optString("message");
				showConfirmIfEnabled(message, terminateListener, true);
			}
			catch (Exception exception) {
			}
			break;
		case 1214:
			refreshLayout();
			break;
		case 7001:
			Log.info(TAG, "UIERR_LOADING_TIMEOUT(" + player + ", " + handler + ")");
			if (player != null) {
				// Passes the message id and a string resource to the player to show the error.
				player.showError(msg.what, R.string.poor_network);
			}
			break;
		case 7000:
			Log.info(TAG, "UIERR_PAUSE_TIMEOUT(" + player + ", " + handler + ")");
			if (player != null) {
				player.showError(msg.what, R.string.background_timeout);
			}
			break;
		case 1215:
			try {
				// A wrong object type or a conversion failure is swallowed, so the sample is
				// dropped.
				final AcsInput.KeySample sample = (AcsInput.KeySample)msg.obj;
				videoView.dispatchKeyEvent(sample.toKeyEvent());
			}
			catch (Exception exception) {
			}
			break;
		case 1216:
			try {
				final AcsInput.TouchSample sample = (AcsInput.TouchSample)msg.obj;
				final MotionEvent event = sample.toMotionEvent();
				videoView.dispatchTouchEvent(event);
				// The converted event is recycled once dispatch returns.
				event.recycle();
			}
			catch (Exception exception) {
			}
			break;
        case MSG_PROGRESSBAR_VISIBLE:
            // Fires from a delayed showProgressBar call and shows the bar immediately.
            showProgressBar(true, 0);
            break;
		}
		return handlerCallback != null ? handlerCallback.handleMessage(msg) : true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.info(TAG, "-- onActivityCreated --");
		super.onActivityCreated(savedInstanceState);
		// The instance is retained across activity recreation, so handler and player survive; the
		// player is handed the current video view again below.
		setRetainInstance(true);
		settingsFragment = (SettingsFragment)getChildFragmentManager()
			.findFragmentById(R.id.fragment_settings);
		// The settings child stays hidden and unlinked until a long press on detailView shows it.
		if (settingsFragment != null) {
			settingsFragment.setPlayerFragment(null);
 			getChildFragmentManager().beginTransaction().hide(settingsFragment).commit();
		}
		if (player != null) {
			player.setVideoView(videoView);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		Log.info(TAG, "-- onAttach --");
		super.onAttach(context);
		if (context instanceof View.OnClickListener) {
		}
	}
	
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// Reboot asks for confirmation and replaces any open confirm; home and back go to the
		// remote side through AcsInputEx.
		if (id == R.id.btnReboot) {
			showConfirmDialog(getString(R.string.reboot_or_not), rebootListener, true);
		}
		else if (id == R.id.btnHome) {
			AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_HOME);
		}
		else if (id == R.id.btnBack) {
			AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_BACK);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final View view = getView();
		if (view != null) {
			final View debugPanel = view.findViewById(R.id.layout_debug_panel);
			final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
				debugPanel.getLayoutParams();
			// Clears the debug panel's left and top margins and keeps its right and bottom ones.
			lp.setMargins(0, 0, lp.rightMargin, lp.bottomMargin);
			debugPanel.setLayoutParams(lp);
		}
        // Any open soft input, and the send button in show-input-view mode, are hidden on a
        // configuration change.
        if (enableSoftInput) {
            softInputView.hideInput(true);
            if (showInputView) {
                sendButton.setVisibility(View.GONE);
            }
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.info(TAG, "-- onCreate --");
		super.onCreate(savedInstanceState);
		// Marks this instance as the current owner; the handler made here is needed before
		// onViewCreated posts to it and before bindPlayer gives it to the player.
		fragmentUid = hashCode();
		handler = new Handler(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
		Bundle savedInstanceState) {
		Log.info(TAG, "-- onCreateView --");
		return layoutInflater.inflate(R.layout.fragment_player, viewGroup, false);
	}
	
	/**
	 * Only the current owner clears the adapter callback and detaches and stops the player; a
	 * stale instance just forgets its reference. Queued messages are purged, then the handler is
	 * nulled so the static accessors return null.
	 */
	@Override
	public void onDestroy() {
		Log.info(TAG, "-- onDestroy --");
		super.onDestroy();
		handlerCallback = null;
		fragmentListener = null;
		progressBarListener = null;
		if (fragmentUid == hashCode()) {
			AcsPlayerAdapter.getInstance().setCtrlCallback(null);
			if (player != null) {
				player.setVideoView(null);
				player.stop();
				player.setHandler(null);	
			}
		}
		else {
			Log.warn(TAG, "mFragmentUid不匹配(" + hashCode() + "!=" + fragmentUid + "), 直接置空@mPlayer");
			player = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		Log.info(TAG, "-- onDestroyView --");
		super.onDestroyView();
		// Dialogs and toast were built with the old view's context, so they are cancelled and
		// rebuilt in the next onViewCreated.
		if (infoDialog != null) {
			infoDialog.cancel();
			infoDialog = null;
		}
		if (confirmDialog != null) {
			confirmDialog.cancel();
			confirmDialog = null;
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		final View view = getView();
		if (view != null) {
			view.removeOnLayoutChangeListener(this);
			view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		}
		layoutListenerAdded = false;
	}
	
	@Override
	public void onDetach() {
		Log.info(TAG, "-- onDetach --");
		super.onDetach();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position is passed straight to the adapter as the profile index.
		AcsPlayerAdapter.getInstance().requestProfile(position);
	}
	
	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom,
		int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Video is re-laid out only when the root size changes, e.g. 1080×2400 turning into
		// 2400×1080 after rotation.
		final int width = right - left;
		final int height = bottom - top;
		if (width != layoutWidth || height != layoutHeight) {
			final Configuration conf = getResources().getConfiguration();
			Log.info(TAG, "-- onLayoutChange(%d) -- (%d,%d) -> (%d,%d)",
					 conf.orientation,
					 oldRight - oldLeft, oldBottom - oldTop,
					 width, height);
			layoutWidth = width;
			layoutHeight = height;
			layoutVideo(width, height);
		}
	}
	
	@Override
	public void onPause() {
		Log.info(TAG, "-- onPause --");
		super.onPause();
		// Input forwarding stops on pause; if playing, the tracks are paused and timeout 7000 is
		// armed from the "appIdleTimeout" preference, 180000 ms by default.
		if (fragmentListener != null) {
			fragmentListener.onPause();
		}
		AcsPlayerAdapter.getInstance().setCtrlCallback(null);
		if (handler != null) {
			if (player != null && player.isPlaying()) {
				player.setPaused(true, SdkConfig.getPauseTracks());
				handler.sendEmptyMessageDelayed(7000,
					SdkHelper.getPrefs().getInt("appIdleTimeout", 180000));
			}
		}
	}

	@Override
	public void onResume() {
		Log.info(TAG, "-- onResume --");
		super.onResume();
		if (fragmentListener != null) {
			fragmentListener.onResume();
		}
		// The bar is scheduled 1 s out, so a frame arriving sooner cancels it before it shows.
		showProgressBar(true, 1000);
		if (handler != null) {
			handler.removeMessages(7000);
		}
		// Resuming playback undoes onPause and reapplies the orientation from the stream's qmax.
		if (player != null && player.isPlaying()) {
			player.setPaused(false, SdkConfig.getPauseTracks());
			AcsPlayerAdapter.getInstance().setCtrlCallback(ctrlCallback);
			changeActivityOrientation(getActivity(), player.getMediaInfo().qmax);
		}
		// A TextureView is laid out again with the stored size.
		if (videoView instanceof TextureView) {
			layoutVideo(layoutWidth, layoutHeight);
		}
	}
	
	@Override
	public void onStart() {
		Log.info(TAG, "-- onStart --");
		super.onStart();
		// Disables the progress bar for a stream already playing; it stays off until the next
		// onViewCreated re-reads the preference.
		if (player != null && player.isPlaying()) {
			enableProgressBar = false;
		}
		detailText = null;
	}
	
	@Override
	public void onStop() {
		Log.info(TAG, "-- onStop --");
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.info(TAG, "-- onViewCreated --");
		final View surfaceView = view.findViewById(R.id.surfaceView);
		final View textureView = view.findViewById(R.id.textureView);
		// Media types 101 and 106 use the SurfaceView; any other type uses the TextureView, made
		// fully transparent when MediaConfig reports hidden.
		if (MediaConfig.getMediaType() == 101 ||
			MediaConfig.getMediaType() == 106) {
			videoView = surfaceView;
			surfaceView.setVisibility(View.VISIBLE);
			textureView.setVisibility(View.GONE);
		}
		else {
			videoView = textureView;
			surfaceView.setVisibility(View.GONE);
			textureView.setVisibility(View.VISIBLE);
			textureView.setAlpha(MediaConfig.isHidden() ? 0f : 1f);
		}
		videoView.setKeepScreenOn(true);
		titleText = view.findViewById(R.id.tvTitle);
		profileText = view.findViewById(R.id.tvProfile);
		networkText = view.findViewById(R.id.tvNetwork);
        detailView = view.findViewById(R.id.tvDetail);
		loadingText = view.findViewById(R.id.tvLoading);
		softInputView = view.findViewById(R.id.softInputView);
		progressBarView = view.findViewById(R.id.layout_progbar);
		titleText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showDetailInfoOf(PlayerFragment.this);
				return true;
			}
		});
		profileText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showNetworkInfoOf(PlayerFragment.this);
				return true;
			}
		});
		// Long press shows the settings child and links it to this fragment.
		detailView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (settingsOf(PlayerFragment.this) != null) {
					getChildFragmentManager().beginTransaction().show(settingsOf(PlayerFragment.this)).commit();
					settingsOf(PlayerFragment.this).setPlayerFragment(PlayerFragment.this);
				}
				return true;
			}
		});
		view.findViewById(R.id.btnReboot).setOnClickListener(this);
		view.findViewById(R.id.btnHome).setOnClickListener(this);
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		((Spinner)view.findViewById(R.id.spinnerProfiles)).setOnItemSelectedListener(this);
		// One builder makes both dialogs; the cancel button is added after infoDialog is created,
		// so only confirmDialog has it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.info);
		builder.setPositiveButton(R.string.ok, null);
		builder.setCancelable(false);
		infoDialog = builder.create();
		builder.setNegativeButton(R.string.cancel, null);
		confirmDialog = builder.create();
		toast = Toast.makeText(view.getContext(), "", Toast.LENGTH_SHORT);
		view.addOnLayoutChangeListener(this);
		// Zeroed so the first non-empty layout passes onLayoutChange's size check.
		layoutHeight = layoutWidth = 0;
		frameVisible = -1;
		final SharedPreferences preferences = SdkHelper.getPrefs();
		enableAlert = preferences.getBoolean("fragmentEnableAlert", true);
		enableStretch = preferences.getBoolean("fragmentEnableStretch", false);
		enableSoftInput = SdkConfig.isLocalImeEnabled();
        enableProgressBar = preferences.getBoolean("fragmentEnableProgressBar", true);
		autoRotate = activityAutoRotate();
		Log.info(TAG, "enableAlert = " + enableAlert);
		Log.info(TAG, "enableStretch = " + enableStretch);
		Log.info(TAG, "enableSoftInput = " + enableSoftInput);
		Log.info(TAG, "enableProgressBar = " + enableProgressBar);
		sendButton = view.findViewById(R.id.btnSend);
		setupSoftInput();
		Log.info(TAG, "autoRotate = " + autoRotate);
		// Needs loadingText, found above.
		setProgressBar(getString(R.string.loading), defaultProgressBarListener);
		// Title and profile are filled through messages, so the external callback also sees them.
		handler.sendEmptyMessage(1205);
		handler.sendMessage(Message.obtain(null, 1208,
            preferences.getString("playerProfile", "")));
	}
	
	/**
	 * Written by initialize and read once per view in onViewCreated.
	 */
	public static boolean activityAutoRotate() {
		return SdkHelper.getPrefs().getBoolean("activityAutoRotate", false);
	}
	
	public void changeActivityOrientation(Activity activity, int qmax) {
		// Without auto-rotate, portrait is always requested; a detached fragment (null activity)
		// requests nothing.
		if (!autoRotate && activity != null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (activity != null && player != null && qmax >= 0) {
			final int codec = (qmax & 0xff);
			final int rotation = ((qmax >> 8) & 0xff);
			final int orientationNative = MediaHelper.nativeGetActivityOrientation(codec, rotation);
			final String codec_str = MediaHelper.orientationName(codec);
			final String rotate_str = MediaHelper.rotationName(rotation);
			final String orient_str = MediaHelper.screenOrientationName(orientationNative);
			Log.info(TAG, "nativeGetActivityOrientation(" + codec + ":" + codec_str +
                    ", " + rotation + ":" + rotate_str + ") = " +
					orientationNative + ":" + orient_str);
			// With native orientation on, the native result is used as is; otherwise the codec
			// picks sensor landscape or sensor portrait.
			if (SdkConfig.useNativeOrientation()) {
                activity.setRequestedOrientation(orientationNative);
			}
			else if (MediaHelper.isLandscape(codec)) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
	}
	
	public void dispatchGenericMotionEvent(MotionEvent motionEvent) {
		// Forwarded unconditionally, with no volume or focus filtering.
		videoView.dispatchGenericMotionEvent(motionEvent);
	}
	
	public void dispatchKeyEvent(KeyEvent keyEvent) {
		final int keyCode = keyEvent.getKeyCode();
		// 音量键不派发; 软键盘输入框有焦点时也不派发
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
			!(enableSoftInput && softInputView.hasFocus())) {
			videoView.dispatchKeyEvent(keyEvent);
		}
	}
	
	/**
	 * 设置是否启用全屏显示.
	 * 
	 * @param enableStretch 是否启用填满全屏显示
	 * @param refreshLayout 是否立即更新布局, 详见{@link #refreshLayout()}的注释
	 */
	public void enableStretch(boolean enableStretch, boolean refreshLayout) {
		final SharedPreferences prefs = SdkHelper.getPrefs();
		final SharedPreferences.Editor editor = prefs.edit();
		// Saved to preferences so the next onViewCreated starts with it; commit writes
		// synchronously.
		this.enableStretch = enableStretch;
		editor.putBoolean("fragmentEnableStretch", enableStretch);
		editor.commit();
		Log.info(TAG, "enableStretch = " + this.enableStretch);
		// The refresh is posted so it runs after the current message; with no handler only the
		// flag changes.
		if (refreshLayout && handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onStretchRequest();
				}
			});
		}
	}
	
	/**
	 * enableSoftInput is accepted but not stored; soft input is decided by SdkConfig.
	 */
	public static void initialize(boolean autoRotate, boolean enableAlert,
		boolean enableStretch, boolean enableSoftInput, boolean enableProgressBar) {
		// Only fragments whose view is created afterwards read these values.
		final SharedPreferences prefs = SdkHelper.getPrefs();
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("activityAutoRotate", autoRotate);
		editor.putBoolean("fragmentEnableAlert", enableAlert);
		editor.putBoolean("fragmentEnableStretch", enableStretch);
        editor.putBoolean("fragmentEnableProgressBar", enableProgressBar);
		editor.commit();
	}
	
	public final void bindPlayer(Object player) {
		Log.info(TAG, "-- bindPlayer --" + player);
		// A Player is attached to the handler and current video view; anything else, null
		// included, unbinds. Only the current owner clears the player's view and handler before
		// dropping it.
		if (player instanceof Player) {
			this.player = (Player)player;
			this.player.setHandler(handler);
			this.player.setVideoView(videoView);
			enableSoftInput = SdkConfig.isLocalImeEnabled();
			setupSoftInput();
			Log.info(TAG, "mEnableSoftInput:" + enableSoftInput);
		}
		else if (this.player != null) {
			final long hashCode = hashCode();
			if (fragmentUid == hashCode) {
				this.player.setVideoView(null);
				this.player.setHandler(null);
			}
			else {
				Log.warn(TAG, "mFragmentUid不匹配(" + hashCode + "!=" + fragmentUid + "), 直接置空@mPlayer");
			}
			this.player = null;
		}
	}
	
	/**
	 * 设置自定义的Handler接管回调消息.
	 * 
	 * @param callback 回调接口, 用外部管理消息
	 */
	public void setCallback(Handler.Callback callback) {
		this.handlerCallback = callback;
	}

	public void setFragmentListener(FragmentListener listener) {
		this.fragmentListener = listener;
	}
	
	/**
	 * 设置进度悬浮框.
	 */
	public void setProgressBar(String loadingText, OnProgressBarListener listener) {
		// loadingText is found in onViewCreated, so call this afterwards; a null listener turns
		// progress updates off.
		this.loadingText.setText(loadingText);
		this.progressBarListener = listener;
	}

	/**
	 * 触发显隐调试面板.
	 */
	public void triggerDebugPanel() {
		final View debugPanel = getView().findViewById(R.id.layout_debug_panel);
		// isShown also looks at ancestors, so a panel under a hidden parent is made visible here.
		debugPanel.setVisibility(debugPanel.isShown() ? View.GONE : View.VISIBLE);
		if (debugPanel.getVisibility() == View.VISIBLE) {
			// Removes a pending refresh before starting, so only one 1207 loop runs.
			handler.removeMessages(1207);
			handler.sendEmptyMessage(1207);
		}
	}
	
	public void triggerSoftInput() {
		softInputView.toggleInput();
	}

	/**
	 * 触发显隐虚拟键盘.
	 */
	public void triggerVirkeyLayout() {
		final View virkeyLayout = getView().findViewById(R.id.layout_virkey);
		// Toggles like the debug panel, again using isShown.
		virkeyLayout.setVisibility(virkeyLayout.isShown() ? View.GONE : View.VISIBLE);
	}
	
	private void setupSoftInput() {
        showInputView = SdkConfig.isShowInputViewEnabled();
        Log.info(TAG, "enableShowInputView = " + showInputView);
        // Styles the row once, only when show-input-view and local IME are both on. The input
        // fills the width left of a 60 dp send button, both 44 dp tall at the bottom; at density 3
        // that is 132 px and 180 px. The window resizes for the keyboard.
        if (showInputView && enableSoftInput && !softInputReady) {
			softInputReady = true;
			softInputView.setShowInputViewMode(true);
			final DisplayMetrics metrics = MediaHelper.getRealMetrics();
			final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.f, metrics);
			final int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.f, metrics);
			final int paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.f, metrics);
			final int btnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.f, metrics);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.LEFT_OF, R.id.btnSend);
			softInputView.setLayoutParams(params);
			softInputView.setBackgroundResource(R.drawable.bg_soft_input);
			softInputView.setTextColor(0xff333333);
			softInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			softInputView.setHint("输入文本");
			softInputView.setHintTextColor(0x88333333);
			softInputView.setPadding(paddingH, 0, paddingH, 0);
			softInputView.setSingleLine(true);
			params = new RelativeLayout.LayoutParams(btnWidth, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_END);
			sendButton.setLayoutParams(params);
			sendButton.setBackgroundResource(R.drawable.bg_btn_send);
			sendButton.setTextColor(0xffffffff);
			sendButton.setOnClickListener(view -> sendSoftInput(view));
			final Activity activity = getActivity();
			if (activity != null) {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
					.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
		// Runs whatever the flags; scheduleGlobalLayout applies its own checks.
		scheduleGlobalLayout();
	}

	/**
	 * 显示网络日志.
	 */
	private void showNetworkInfo() {
		showAlertDialog(PlayerSettings.getStreamConnStr(), null);
	}

	/**
	 * 能弹出Confirm dialog时, 点击“确认”执行操作.
	 */
	private void showConfirmIfEnabled(String text, DialogInterface.OnClickListener listener, boolean cover) {
		// With alerts off, autoConfirm runs the listener with a null dialog and button 0;
		// otherwise nothing happens.
		if (enableAlert) {
			showConfirmDialog(text, listener, cover);
		}
		else if (autoConfirm && listener != null) {
			listener.onClick(null, 0);
		}
	}

	/**
	 * 长按Title弹出详细信息.
	 */
    private void showDetailInfo() {
        showAlertDialog(PlayerSettings.getProducerDetailStr() + "\n" + PlayerSettings.getConsumerDetailStr(), null);
    }

	private void showConfirmDialog(final String text, final DialogInterface.OnClickListener listener, boolean cover) {
		// cover=true rewrites a dialog already showing; false leaves an open dialog untouched. The
		// OK listener is rebound on each call.
		if (confirmDialog != null && (cover || !confirmDialog.isShowing())) {
			confirmDialog.setMessage(text);
			confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ok), listener);
			confirmDialog.show();
		}
	}
	
	/**
	 * 能弹出Dialog时, 执行回调.
	 */
	private void showAlertIfEnabled(String text, DialogInterface.OnClickListener listener) {
		if (enableAlert) {
			showAlertDialog(text, listener);
		}
		else if (autoConfirm && listener != null) {
			listener.onClick(null, 0);
		}
	}

	/**
	 * 请求刷新Layout, 仅当Fragment的View存在时才进行刷新.
	 */
	private void refreshLayout() {
		// Uses the view's current size, which is 0 before its first layout.
		final View view = getView();
		if (view != null) {
			layoutVideo(view.getWidth(), view.getHeight());
		}
		else {
			Log.warn(TAG, "getView() = " + view);
		}
	}
	
	private void showAlertDialog(final String text, final DialogInterface.OnClickListener listener) {
		// An info dialog already showing is left alone and the new text is dropped.
		if (infoDialog != null && !infoDialog.isShowing()) {
			infoDialog.setMessage(text);
			infoDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ok), listener);
			infoDialog.show();
		}
	}
	
	private void layoutVideo(int width, int height) {
		if (enableStretch) {
			stretchToParent();
		}
		else {
			centerInParent(width, height);
		}
	}
	
	private void onStretchRequest() {
		refreshLayout();
	}
	
	private void showProgressBar(boolean visible, long delayMillis) {
		// Every call cancels a pending show, so a hide within the delay stops the bar from
		// appearing. A zero delay shows at once unless the activity is finishing.
		if (enableProgressBar && progressBarListener != null && this.handler != null) {
			this.handler.removeMessages(MSG_PROGRESSBAR_VISIBLE);
			if (visible) {
                if (delayMillis <= 0) {
                    final Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        Log.info(TAG, "onProgressBarVisible: VISIBLE");
                        progressBarListener.onProgressBarVisible(View.VISIBLE);
                    }
				}
				else {
                    this.handler.sendEmptyMessageDelayed(MSG_PROGRESSBAR_VISIBLE, delayMillis);
                }
			}
			else {
				Log.info(TAG, "onProgressBarVisible: GONE");
				progressBarListener.onProgressBarVisible(View.GONE);
			}
		}
	}

	/**
	 * 水平竖直居中.
	 *
	 * @param width videoView可显示的宽度
	 * @param height videoView可显示的高度
	 */
	private void centerInParent(int width, int height) {
		Log.info(TAG, "-- centerInParent(" + width + "," + height + ") --");
		// No layout change without media info or with an orientation of 0 or below.
		final MediaInfo mediaInfo = player != null ? player.getMediaInfo() : null;
		if (mediaInfo != null && mediaInfo.orientation > 0) {
			final RelativeLayout.LayoutParams lp =
				(RelativeLayout.LayoutParams)videoView.getLayoutParams();
			final int frameAspect = PlayerSettings.getFrameAspect();
			if (autoRotate) {
				final Point size = MediaInfo.computeRotatedSize(
					mediaInfo.orientation, frameAspect, width, height);
				lp.width = size.x;
				lp.height = size.y;
			}
			else {
				// Without auto-rotate the fitted size is made portrait: (1920,1080) becomes width
				// 1080 and height 1920.
				final Point size = MediaInfo.computeFitSize(frameAspect, width, height, 0);
				lp.width = Math.min(size.x, size.y);
				lp.height = Math.max(size.x, size.y);
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			Log.info(TAG, "frameAspect=" + frameAspect + ", orientation=" + mediaInfo.orientation +
                ", mAutoRotate=" + autoRotate + ", setLayoutParams(" + lp.width + "," + lp.height + ")");
            TraceLog.getInstance().log("centerInParent:" + width + "," + height + ", " +
                    "setLayoutParams:" + lp.width + "," + lp.height);
			videoView.setLayoutParams(lp);
            // Transform and input size use the computed size, not the parent's.
            applyTextureTransform(lp.width, lp.height);
			AcsInput.setViewSize(lp.width, lp.height);
		}
	}
	
	private void sendSoftInput(View view) {
		softInputView.commitText();
	}
	
    private void scheduleGlobalLayout() {
        final View view = getView();
        // Registers once per view, only with a view and show-input-view on.
        if (view != null && !layoutListenerAdded && showInputView) {
            layoutListenerAdded = true;
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void applyBottomMargin(int bottomMargin) {
        // Margins change only when different; setLayoutParams requests a layout, which fires the
        // global layout listener again, so equal values end the cycle.
        if (softInputView != null && sendButton != null) {
            final RelativeLayout.LayoutParams lpInput = (RelativeLayout.LayoutParams)softInputView.getLayoutParams();
            if (lpInput != null && lpInput.bottomMargin != bottomMargin) {
                lpInput.bottomMargin = bottomMargin;
                softInputView.setLayoutParams(lpInput);
            }
            final RelativeLayout.LayoutParams lpSend = (RelativeLayout.LayoutParams)sendButton.getLayoutParams();
            if (lpSend != null && lpSend.bottomMargin != bottomMargin) {
                lpSend.bottomMargin = bottomMargin;
                sendButton.setLayoutParams(lpSend);
            }
        }
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
