/*
 * Static wrappers around Handler's send and remove calls that check the handler for null first; a
 * send to a null handler drops the message instead of throwing, and Handler's boolean result is
 * not passed back.
 */
package handler;

import android.os.Handler;
import android.os.Message;

/**
 * Handler calls that do nothing once the handler is gone (null), as after a release.
 */
public class HandlerUtil {

    public static void sendEmptyMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void sendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /** Same as sendEmptyMessageDelayed. */
    public static void sendDelayed(Handler handler, int what, long delayMillis) {
        sendEmptyMessageDelayed(handler, what, delayMillis);
    }

    public static void sendMessage(Handler handler, Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public static void sendMessageDelayed(Handler handler, Message message, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    public static void removeMessages(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * A null token removes every pending callback and message of the handler.
     */
    public static void removeCallbacksAndMessages(Handler handler, Object token) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }

    /**
     * Unlike the others this needs no check: Message.obtain accepts a null handler, and sending
     * through a handler sets the message's target anyway.
     */
    public static Message obtainMessage(Handler handler, int what, int arg1, int arg2) {
        return Message.obtain(handler, what, arg1, arg2);
    }
}
