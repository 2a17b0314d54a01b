/*
 * On Android 8.0 and later, creates the default notification channel on a background thread and
 * records in PushManager whether creation succeeded, so later calls skip it. The channel name
 * comes from a string resource, with an English fallback when it is empty.
 */
package push;

import core.PushManager;
import core.ThreadUtils2;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.R;

/**
 * 初始化通道类
 */
public class ChannelInitializer {

    @TargetApi(Build.VERSION_CODES.O)
    private boolean createChannel(Context context, String id, String name, int importanceLevel) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        NotificationChannel notificationChannel = new NotificationChannel(
                id,
                name,
                importanceLevel);
        // Creating a channel whose id already exists updates its name instead of adding a second
        // channel.
        notificationManager.createNotificationChannel(notificationChannel);
        return true;
    }

    public void initChannel(final Context context) {
        // 低于安卓8.0版本不做处理
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        // The created flag is checked on the worker thread, so the caller returns without waiting
        // for the check or the creation.
        ThreadUtils2.execute(new Runnable() { @Override public void run() {
            if (PushManager.getInstance().hasDefaultChannelCreated()) {
                return;
            }
            String channelName = context.getString(R.string.system_default_channel);
            if (TextUtils.isEmpty(channelName)) {
                channelName = "System Default Channel";
            }
            boolean channelRes = createChannel(context, "Heytap PUSH", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            PushManager.getInstance().setDefaultChannelCreated(channelRes);
        }});
    }
}
