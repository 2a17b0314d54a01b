/*
 * Receives the opened system notification from the push SDK, stores its title, body and extras in
 * static fields, then opens MainActivity and finishes itself. The fields act as a one-slot
 * mailbox: AliPushModule.initPush later emits their contents to JS and clears them, so only the
 * latest unreplayed notification survives.
 */
package com.sh.lhcloudphone.alipush;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.MainActivity;

import java.util.Map;

public class ThirdPartMessageActivity extends AndroidPopupActivity {
    public static String pendingTitle;
    public static String pendingBody;
    public static Map<String, String> pendingExtras;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * 保存通知内容，等推送初始化后再发送给 JS，然后打开主界面
     */
    @Override
    protected void onSysNoticeOpened(String title, String body, Map<String, String> extras) {
        LogUtils.d(AliPushModule.TAG,"onSysNoticeOpened--" + extras.toString());
        ThirdPartMessageActivity.pendingTitle = title;
        ThirdPartMessageActivity.pendingBody = body;
        ThirdPartMessageActivity.pendingExtras = extras;
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
        // Finishing removes this activity, so back navigation from the main screen does not return
        // to it.
        this.finish();
    }

}
