/* Stand-in for the Aliyun EMAS push SDK (com.alibaba.sdk.android.push), which no registry serves. There is no push
 * server here: the device keeps its registration, aliases, account and tags itself. */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened by a click on a notice a phone maker's channel showed; the intent carries "title", "summary", "extraMap". */
public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    MessageReceiver.toMap(intent.getStringExtra("extraMap")));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, java.util.Map<String, String> extraMap);
}
