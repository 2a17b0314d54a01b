/*
 * A full-screen activity that creates a container view by code, adds a PlayerFragment to it and
 * hands that fragment to CloudAppClient.bindFragment. launch and start open it from the
 * application context with the launch bundle as extras.
 */
package com.zallevan.client.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zallevan.client.api.CloudAppClient;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.AppInfo;

/**
 * The SDK's own full-screen player screen for fast launches: shows a player fragment bound to the
 * player service.
 */
public class AcsPlayerActivity extends FragmentActivity {

    public static void launch(Bundle bundle) {
        Intent intent = new Intent(AppInfo.getContext(), AcsPlayerActivity.class);
        // Needed because the activity is started from the application context, not from another
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        AppInfo.getContext().startActivity(intent);
    }

    public static void start(Bundle bundle) {
        launch(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs a container with an id. generateViewId supplies one
        // without a layout file.
        container.setId(View.generateViewId());
        setContentView(container);
        PlayerFragment fragment = new PlayerFragment();
        // commitNow attaches the fragment synchronously, so it is already added when bindFragment
        // receives it.
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        CloudAppClient.bindFragment(fragment, null);
    }
}
