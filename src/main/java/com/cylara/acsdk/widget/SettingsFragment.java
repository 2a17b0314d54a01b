/*
 * Inflates a settings and test panel and wires its buttons, spinner and switches to calls on the
 * player adapter, MessageHelper and PlayerSettings. The spinner turns positions 1 to 8 into one
 * test action each. The audio and video switches set or clear the values 1 and 2 in the
 * play-tracks mask. onViewCreated binds the listeners first and then sets the switches from that
 * mask. The fragment keeps a transfer-admin flag that it flips only for an admin slot, a
 * frame-aspect counter that cycles on each click, and an optional PlayerFragment that the test
 * button needs.
 */
package com.cylara.acsdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.PlayerSettings;
import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.helper.MessageHelper;
import com.cylara.utils.StringHelper;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;

import org.json.JSONObject;

/**
 * 测试用例或者设置面板
 */
public final class SettingsFragment extends Fragment {

    /**
     * Last value passed to transferAdmin; it starts false, so an admin's first toggle sends true.
     */
    private boolean transferAdmin;
    private PlayerFragment playerFragment;
    /**
     * Current aspect code; because it is pre-incremented before use, starting at 1 makes the first
     * click send 2.
     */
    private int aspectIndex = 1;

    private static void sendAppSwitchKey(View view) {
        AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_APP_SWITCH);
    }

    /**
     * Static entry point that toggles on the given fragment, with the given context used for the
     * toasts.
     */
    public static void switchTransferAdmin(SettingsFragment settingsFragment, Context context) {
        settingsFragment.toggleTransferAdmin(context);
    }

    /**
     * Hides the fragment instead of removing it, so the same instance and its fields stay in place
     * for the next show.
     */
    private void hideSelf(View parent) {
        getFragmentManager().beginTransaction().hide(SettingsFragment.this).commit();
    }

    private void bindViews(View mView) {
        mView.findViewById(R.id.btnTest).setOnClickListener((View view) -> {
            onTestClick(view);
        });

        mView.findViewById(R.id.btnFrameAspect).setOnClickListener(view -> {
            onFrameAspectClick(view);
        });

        mView.findViewById(R.id.btnMultiTask).setOnClickListener(parent -> {
            sendAppSwitchKey(parent);
        });

        ((Spinner) mView.findViewById(R.id.spinnerTest)).setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only positions 1 to 8 act; any other position, such as 0, falls through
                        // every branch and does nothing.
                        if (position == 1) {
                            toggleTransferAdmin(view.getContext());
                        } else if (position == 2) {
                            MessageHelper.sendMfCommand(new int[]{0, 1});
                        } else if (position == 3) {
                            MessageHelper.sendMfCommand(new int[]{0});
                        } else if (position == 4) {
                            MessageHelper.sendTestData(new int[]{0, 1});
                        } else if (position == 5) {
                            sendRemoteClip(SettingsFragment.this);
                        } else if (position == 6) {
                            String testStr = "!efgh自定义消息测试";
                            // The message is the fixed text plus whatever
                            // StringHelper.makeSuffix(5) returns.
                            testStr += StringHelper.makeSuffix(5);
                            MessageHelper.sendMessage(testStr);
                        } else if (position == 7) {
                            // Runs the file submission on the shared thread pool rather than on
                            // the thread that delivers the selection callback.
                            ThreadPool.getInstance().execute(() -> {
                                sendTestCommand("{\"action\":\"privateUserData\",\"userId\":\"user-001\",\"filename\":\"libapptest.so\"}");
                            });
                        } else if (position == 8) {
                            try {
                                // Sends the same JSON as position 7, but as a direct request with
                                // no file; a parse or send exception is caught here and dropped.
                                AcsPlayerAdapter.getInstance().sendRequest(new JSONObject(
                                        "{\"action\":\"privateUserData\",\"userId\":\"user-001\",\"filename\":\"libapptest.so\"}"));
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    private void sendTestCommand(String cmd) {
                        String soName = "libapptest.so";
                        AcsPlayerAdapter.getInstance().submitFile(2, "/sdcard/Download/" + soName, cmd, 100);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // The panel's root view works as a tap-to-close area.
        mView.findViewById(R.id.layout_settings_panel).setOnClickListener(this::hideSelf);

        ((Switch) mView.findViewById(R.id.swCodec)).setOnCheckedChangeListener(SettingsFragment::onCodecChanged);
        ((Switch) mView.findViewById(R.id.swAudio)).setOnCheckedChangeListener(SettingsFragment::onAudioChanged);
        ((Switch) mView.findViewById(R.id.swVideo)).setOnCheckedChangeListener(SettingsFragment::onVideoChanged);
    }

    private static void onCodecChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Video is the value 2 in the mask and audio the value 1, so changing one keeps the other:
     * mask 3 with video off gives 3 & ~2 = 1, and mask 1 with video on gives 1 | 2 = 3.
     */
    private static void onVideoChanged(CompoundButton buttonView, boolean isChecked) {
        int type = PlayerSettings.getPlayTracks();
        if (isChecked) {
            type = type | 2;
        } else {
            type = type & ~2;
        }

        PlayerSettings.setPlayTracks(type);
    }

    /**
     * Example: mask 2 with audio on gives 2 | 1 = 3; mask 3 with audio off gives 3 & ~1 = 2.
     */
    private static void onAudioChanged(CompoundButton buttonView, boolean isChecked) {
        int type = PlayerSettings.getPlayTracks();
        if (isChecked) {
            type = type | 1;
        } else {
            type = type & ~1;
        }

        PlayerSettings.setPlayTracks(type);
    }

    public static void sendRemoteClip(SettingsFragment settingsFragment) {
        settingsFragment.notifyRemoteClipChanged();
    }

    /**
     * Does nothing until setPlayerFragment has supplied a fragment.
     */
    private void onTestClick(View parent) {
        if (playerFragment != null)
            playerFragment.triggerSoftInput();
    }

    /**
     * Trace from the initial 1: clicks send 2, 3 and 4 with -1 as the second argument; the next
     * click reaches 5, resets to 0 and sends the fixed pair 804, 414; the click after that sends
     * 1, and the cycle repeats.
     */
    private void onFrameAspectClick(View parent) {
        if (++aspectIndex <= 4) {
            AcsPlayerAdapter.getInstance().setTrackFrameAspect(aspectIndex, -1);
        } else {
            aspectIndex = 0;
            AcsPlayerAdapter.getInstance().setTrackFrameAspect(804, 414);
        }
    }

    /**
     * Only when the slot info reports admin is the flag flipped, sent to the adapter and shown in
     * a toast; otherwise a refusal toast appears and the flag stays as it was.
     */
    private void toggleTransferAdmin(Context context) {
        if (AcsPlayerAdapter.getInstance().getSlotInfo().admin) {
            transferAdmin = !transferAdmin;
            AcsPlayerAdapter.getInstance().transferAdmin(transferAdmin);
            Toast.makeText(context.getApplicationContext(), "mTransferAdmin=" + transferAdmin, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context.getApplicationContext(), "你不是管理员，无权限修改!", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Listeners are bound before the switches are set below, so each setChecked that changes a
        // switch fires its handler; the handler writes back the same bit it reads, which leaves
        // the mask unchanged.
        this.bindViews(view);
        this.setRetainInstance(true);   // 参数true: 屏蔽fragment旋转而重建

        // 根据SDK实际状态更新UI
        int type = PlayerSettings.getPlayTracks();
        ((Switch) view.findViewById(R.id.swAudio)).setChecked(AcsCore.isAudioEnabled(type));
        ((Switch) view.findViewById(R.id.swVideo)).setChecked(AcsCore.isVideoEnabled(type));
    }

    public void setPlayerFragment(PlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
    }

    /**
     * Builds a single-part message, part "1/1", of type onRemoteClipChanged with test clipboard
     * text plus a suffix; any JSON or send exception is caught and dropped.
     */
    private void notifyRemoteClipChanged() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "onRemoteClipChanged");
            msg.put("part", "1/1");
            String testStr = "!efgh剪切板测试文本";
            testStr += StringHelper.makeSuffix(5);
            msg.put("message", testStr);
            MessageHelper.sendJsonMessage(msg);
        } catch (Exception e) {
        }
    }
}
