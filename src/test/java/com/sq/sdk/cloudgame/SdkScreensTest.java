/*
 * Drives the SDK's screens under Robolectric. setUp initialises CloudPluginSdk against a local
 * server that answers "{}" to every request. Each test starts or joins through the SDK, builds the
 * activity from the intent the SDK launched, and clicks through it. Tests cover the player
 * screen's panel (reboot confirmation, a refused root request, entry labels and the quality
 * choice) and the live-room screen opened by a share link (message inserts and avatar rows).
 * tearDown calls fini and stops the server so the next test initialises again.
 */
package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.sh.lhcloudphone.JsHost;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.live.bean.LiveImMsgBean;
import com.sq.sdk.cloudgame.live.bean.MemberBean;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.ui.CloudJoinLivePlayActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's own screens, opened by the SDK calls that open them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private Application app;
    private final StringBuilder messages = new StringBuilder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device set-up runs before init, and init must return true or setUp fails.
        JsHost.setUpDevice(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Two bytes, matching "{}", for every path. The root test relies on this answer having
            // no code field.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        BusinessInfo info = new BusinessInfo();
        // Points the SDK's business domain at the local server so its requests stay on this
        // machine.
        info.domainName = "http://127.0.0.1:" + server.getAddress().getPort();
        assertTrue(CloudPluginSdk.getInstance().init(app, new SdkConfig.Builder(SdkConfig.CloudEnv.NEWTEST)
                .setBusinessInfo(info).setCloudType(CloudType.CLOUD_TYPE_PHONE).create(), null));
    }

    @After
    public void tearDown() {
        CloudPluginSdk.getInstance().fini();
        server.stop(0);
    }

    private StartConfig startConfig(boolean livePlayUi) {
        // Token, key and package name, with a fixed phone id. The flag decides whether a join
        // opens the live-play screen.
        return new StartConfig.Builder("token-1", "key-1", "com.example.game")
                .setUserPhoneId("phone-1")
                .setJoinLivePlayerUI(livePlayUi)
                .setListener((code, msg) -> {
                    messages.append(code).append(' ').append(msg).append('\n');
                    return true;
                })
                .create();
    }

    @Test
    public void startWithoutCustomActivityOpensThePlayerAndItsPanel() {
        assertTrue(CloudPluginSdk.getInstance().start(app, startConfig(false), null));
        // start only launches an intent; the activity is built from it below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("start", intent.getStringExtra("method"));

        CloudPlayerActivity activity = Robolectric.buildActivity(CloudPlayerActivity.class, intent).setup().get();
        assertNotNull(activity.controlPanel.menuView);
        assertNotNull(activity.navigatorBar);
        // The reboot button of the panel's menu reaches the screen's click handler: it asks first.
        View reboot = activity.controlPanel.menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_reboot);
        reboot.performClick();
        // Idling the main looper runs what the click posted, so the dialog exists before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.dialog != null && activity.dialog.isShowing());
    }

    @Test
    public void aRootRequestThatIsRefusedClosesItsProgress() throws Exception {
        assertTrue(CloudPluginSdk.getInstance().start(app, startConfig(false), null));
        CloudPlayerActivity activity = Robolectric.buildActivity(CloudPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        activity.controlPanel.menuView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog sends the root request and shows the progress at once.
        activity.dialog.confirmButton.performClick();
        assertTrue(activity.rootProgress.isShowing());
        // The local server answers "{}", which is no success.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, sleeping 20 ms and idling the main looper each time so the answer
        // posted back from the request thread gets handled. The progress must close once the
        // refusal arrives.
        while (activity.rootProgress.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.rootProgress.isShowing());
    }

    @Test
    public void panelEntriesHaveWordsAndQualityShowsTheChosenOne() {
        assertTrue(CloudPluginSdk.getInstance().start(app, startConfig(false), null));
        CloudPlayerActivity activity = Robolectric.buildActivity(CloudPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View menu = activity.controlPanel.menuView;
        for (int id : new int[] {R.id.sq_cloudplay_ctrl_panel_btn_exit, R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming,
                R.id.sq_cloudplay_ctrl_panel_btn_camera, R.id.sq_cloudplay_ctrl_panel_btn_desktop,
                R.id.sq_cloudplay_ctrl_panel_btn_location, R.id.sq_cloudplay_ctrl_panel_btn_mic,
                R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename, R.id.sq_cloudplay_ctrl_panel_btn_reboot,
                R.id.sq_cloudplay_ctrl_panel_btn_upload, R.id.sq_cloudplay_ctrl_panel_btn_share,
                R.id.sq_cloudplay_ctrl_panel_btn_samescreen, R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar,
                R.id.sq_cloudplay_ctrl_panel_btn_resolution, R.id.sq_cloudplay_ctrl_panel_btn_screenshot,
                R.id.sq_cloudplay_ctrl_panel_btn_mute, R.id.sq_cloudplay_ctrl_panel_btn_sys_root,
                R.id.sq_cloudplay_ctrl_panel_btn_picture_in_picture, R.id.sq_cloudplay_ctrl_panel_btn_shake,
                R.id.sq_cloudplay_ctrl_panel_btn_group_ctrl, R.id.sq_cloudplay_ctrl_panel_btn_modify_area,
                R.id.sq_cloudplay_ctrl_panel_settings, R.id.sq_cloudplay_ctrl_panel_sec_profile_auto,
                R.id.sq_cloudplay_ctrl_panel_sec_profile_speed, R.id.sq_cloudplay_ctrl_panel_sec_profile_normal}) {
            // The resource entry name is the failure message, naming the entry whose text is
            // empty.
            assertFalse(activity.getResources().getResourceEntryName(id),
                    ((TextView) menu.findViewById(id)).getText().toString().isEmpty());
        }
        TextView high = menu.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
        // Choosing the high profile must change the quality button's text to that profile's label.
        high.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("高清", ((TextView) menu.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality)).getText().toString());
    }

    @Test
    public void joinWithLiveUiOpensTheLiveRoom() {
        ((CloudSdk) CloudSdk.getInstance()).joinCloudGame(app,
                "https://share.example/fastcloud_h5/game.html?x=1&s=room-1&p=com.example.game&k=key-1&t=token-1",
                startConfig(true));
        // The s parameter of the share link, room-1, arrives as the roomSession extra of the
        // live-play screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudJoinLivePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("room-1", intent.getStringExtra("roomSession"));

        CloudJoinLivePlayActivity activity = Robolectric.buildActivity(CloudJoinLivePlayActivity.class, intent).setup().get();
        assertNotNull(activity.imMessageAdapter);
        // The message list starts with one item.
        assertEquals(1, activity.imMessageAdapter.getItemCount());

        // New messages are reported where they were added.
        List<String> inserted = new ArrayList<>();
        activity.imMessageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        activity.imMessageAdapter.addData(new LiveImMsgBean());
        activity.imMessageAdapter.addDatasToEnd(Arrays.asList(new LiveImMsgBean(), new LiveImMsgBean()));
        // Each entry is start position plus count: one item added at the end reports 1+1, and the
        // two added after it report 2+2.
        assertEquals("[1+1, 2+2]", inserted.toString());

        // A row that showed the add slot shows the avatar again for a member.
        Gson gson = new Gson();
        activity.avatarAdapter.setData(Arrays.asList(gson.fromJson("{\"empty\":true}", MemberBean.class),
                gson.fromJson("{\"uid\":\"u1\"}", MemberBean.class)));
        // The row is created with item 0's view type, bound to the empty slot first, then reused
        // for the member.
        BaseViewHolder row = activity.avatarAdapter.onCreateViewHolder(new FrameLayout(activity),
                activity.avatarAdapter.getItemViewType(0));
        activity.avatarAdapter.onBindViewHolder(row, 0);
        activity.avatarAdapter.onBindViewHolder(row, 1);
        ImageView avatar = row.getView(R.id.sq_live_im_master_ic);
        // After the second bind, the avatar shows the default user image resource.
        assertEquals(R.mipmap.unisdk_tphd_user_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aShareLinkWithAPaddedTokenKeepsItsRoom() {
        ((CloudSdk) CloudSdk.getInstance()).joinCloudGame(app, "https://cluster.cloudgame.example/fastcloud_h5/game.html"
                + "?cloudsample://open/params?s=room-1&p=com.example.game&k=&t=dG9rZW4tYWs=&d=phone-1&o=user-1",
                startConfig(true));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The link's query holds a second URL with its own query. The room and owner still come
        // from s and o, even though k is empty and t ends in padding.
        assertEquals("room-1", intent.getStringExtra("roomSession"));
        assertEquals("user-1", intent.getStringExtra("owner"));
    }
}
