/*
 * Turns raw sensor rotation into portrait (1) or landscape (2), keeps the picture-in-picture
 * aspect ratio in step with it, and for business channels whose code contains "jili" reports the
 * change to the cloud side. The report goes out only when the value differs from the activity's
 * orientation field, which this listener never updates. Any exception is caught and printed so the
 * sensor callback does not throw.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Rational;
import android.view.OrientationEventListener;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName OrientationListener
 * <p>
 * 重力感应处理逻辑
 */
public class OrientationListener extends OrientationEventListener {
    public final CloudPlayerActivity activity;

    public OrientationListener(CloudPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // OrientationEventListener reports -1 when the device lies flat and no angle can be found.
        if (rotation == -1) return;

        try {
            int orientation;
            // Angles strictly between 45 and 315 count as landscape: 90 and 180 give 2, while 30
            // and 330 give 1.
            if (rotation > 45 && rotation < 315) {
                orientation = 2;
            } else {
                orientation = 1;
            }

            // Picture-in-picture parameters exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.isInPictureInPictureMode()) {

                    // Landscape uses 16:9 and portrait 9:16.
                    int w = orientation == 2 ? 16 : 9;
                    int h = orientation == 2 ? 9 : 16;

                    PictureInPictureParams pipParams = new PictureInPictureParams.Builder()
                            .setAspectRatio(new Rational(w, h))
                            .build();
                    if (!activity.isDestroyed() && !activity.isFinishing())
                        activity.setPictureInPictureParams(pipParams);
                }
            }

            String subChannel = ((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getBusinessChannelCode();
            Log.i(activity.tag, "onOrientationChanged: subChannel = " + subChannel);
            // Other channels stop here, after the picture-in-picture update has already run.
            if (TextUtils.isEmpty(subChannel) || !subChannel.contains("jili"))
                return;

            if (activity.orientation == orientation)
                return;

            Log.i(activity.tag, "onOrientationChanged: sendActionEvent orientation = " + orientation);
            // 发送事件给到云侧
            JSONObject orientationEvent = new JSONObject();
            try {
                orientationEvent.put("type", "changeOrientation");
                orientationEvent.put("value", orientation == 1 ? "portrait" : "landscape");
                // The payload sent is, for example,
                // {"type":"changeOrientation","value":"landscape"}, with an empty string as the
                // first argument.
                CloudAppClient.sendActionEvent("", orientationEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
