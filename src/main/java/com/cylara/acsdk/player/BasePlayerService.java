/*
 * Runs one streaming session of the native player and passes its callbacks on to listeners.
 * startPlayer saves a copy of the launch bundle, marks the session launching and launches either
 * at once or after the launch delay on a private "acs-player" handler thread; retryStreaming
 * relaunches that saved bundle. Native status notices move the state from launching to playing, or
 * to stopped on a negative code, while stopStream quits the player, drops pending posts on the
 * player thread and marks the session stopped. UI messages go to whichever handler the bound view
 * set and are dropped when none is set, and cloud messages are routed to callbacks keyed by their
 * "action" field.
 */
package com.cylara.acsdk.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import com.cylara.acsdk.adapter.PlayerSettings;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.ResultCallback;
import com.cylara.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player service a player fragment binds to: launches the native player with a launch bundle,
 * keeps the session state, hands native notices, samples and cloud messages to its listeners and
 * posts UI messages to the bound view's handler.
 */
public abstract class BasePlayerService implements Player, StreamListener, AcsPlayer.PlayCallback {
    private static final String TAG = "BasePlayerService";

    /**
     * The session moves from idle to launching in startPlayer, to playing on a non-negative native
     * notice, and to stopped after quit, a failed launch or a negative notice.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_LAUNCHING = 2;
    public static final int STATE_STOPPED = 5;

    protected volatile int state = STATE_IDLE;
    /** The bound view's handler; UI messages go there. */
    protected volatile Handler uiHandler;
    /** The player thread. */
    protected final Handler playerHandler;

    private volatile PlayerListener playerListener;
    private volatile StreamListener streamListener;
    private volatile TouchListener touchListener;
    /**
     * One callback per action name; registering an action again replaces the earlier callback, and
     * ConcurrentHashMap throws on a null action or callback.
     */
    private final Map<String, ResultCallback<JSONObject>> handlers = new ConcurrentHashMap<>();

    private volatile boolean paused;
    private volatile boolean retryPaused;
    private volatile boolean launchState;
    private volatile boolean launched;
    private volatile boolean running;
    private volatile boolean failureNotified;
    /**
     * Milliseconds startPlayer waits before launching; 0 or less launches at once.
     */
    private volatile long launchDelayed;
    /**
     * -1 means the time left is unknown; resetExpiredState sets it back to -1.
     */
    private volatile long remainingMillis = -1;
    private volatile MediaInfo mediaInfo = new MediaInfo();
    private volatile View videoView;
    /**
     * Copy of the last bundle given to startPlayer; retries, the room queries and the backup flag
     * read it, and it is kept after a stop.
     */
    private volatile Bundle lastLaunch;

    protected BasePlayerService() {
        // Delayed launches and retries run on this looper thread, and launch() is also given its
        // handler.
        HandlerThread thread = new HandlerThread("acs-player");
        thread.start();
        playerHandler = new Handler(thread.getLooper());
    }

    // ---- listeners and handlers ----

    public void setListeners(PlayerListener player, StreamListener stream) {
        playerListener = player;
        streamListener = stream;
    }

    public void setPlayerTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public TouchListener getPlayerTouchListener() {
        return touchListener;
    }

    /** The handler for cloud messages whose "action" is that name. */
    public void registerHandler(String action, ResultCallback<JSONObject> callback) {
        handlers.put(action, callback);
    }

    /** Hands a cloud message to the handler registered for its "action"; false when there is none. */
    public boolean dispatchMessage(JSONObject message) {
        // optString returns "" for a missing action, so a message without one reaches only a
        // callback registered under the empty name.
        ResultCallback<JSONObject> handler = message == null ? null : handlers.get(message.optString("action"));
        if (handler == null) {
            return false;
        }
        // The callback runs synchronously on the caller's thread.
        handler.onResult(message);
        return true;
    }

    // ---- Player (the bound view) ----

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setPaused(boolean pause, int tracks) {
        try {
            // A failure in the native pause is only logged, and the flag below is still updated,
            // so isPaused follows the request.
            AcsPlayerAdapter.getInstance().pause(pause, tracks);
        } catch (Throwable t) {
            Log.warn(TAG, "pause not applied: " + t);
        }
        handlePlayerPause(pause, tracks);
    }

    @Override
    public void setVideoView(View view) {
        videoView = view;
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    public void setHandler(Handler handler) {
        uiHandler = handler;
    }

    public void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    @Override
    public void stop() {
        stopStream();
    }

    /** Asks the bound view to show the error (message what = code, arg1 = text resource). */
    @Override
    public void showError(int code, int messageResId) {
        // what = code, arg1 = messageResId, arg2 = 0; sendMessage makes the UI handler the
        // message's target.
        postMessage(Message.obtain(null, code, messageResId, 0));
    }

    /** Asks the bound view to show an error dialog with that text. */
    public void showErrorDialog(int code, String message) {
        // Here obj carries the text in place of a resource id.
        postMessage(Message.obtain(null, code, message));
    }

    @Override
    public String getStatusText() {
        return "state " + state + (paused ? " paused" : "");
    }

    /** To the bound view's handler; dropped when no view is bound. */
    public void postMessage(Message message) {
        // Read once into a local, so a concurrent setHandler(null) cannot clear it between the
        // check and the send.
        Handler handler = uiHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void postMessage(Message message, long delayMs) {
        Handler handler = uiHandler;
        if (handler != null) {
            handler.sendMessageDelayed(message, delayMs);
        }
    }

    // ---- session ----

    public void setLaunchDelayed(long delayMs) {
        launchDelayed = delayMs;
    }

    /** Launches the native player with the bundle (after the launch delay, if one is set). */
    public boolean startPlayer(Bundle bundle) {
        // The copy keeps later changes to the caller's bundle out of what retries relaunch.
        lastLaunch = new Bundle(bundle);
        // Set before the launch, so isBusy is already true during the delay, and a stopStream then
        // both quits and cancels the pending launch.
        state = STATE_LAUNCHING;
        running = true;
        // The request is built now from the bundle, not when a delayed launch runs.
        final JSONObject config = PlayerSettings.buildRequest(bundle);
        long delay = launchDelayed;
        if (delay > 0) {
            // A delayed launch returns true before anything is tried; a later failure shows only
            // through notifyError and STATE_STOPPED.
            playerHandler.postDelayed(() -> launchNow(config), delay);
            return true;
        }
        return launchNow(config);
    }

    private boolean launchNow(JSONObject config) {
        boolean ok;
        try {
            // Registers this service for the native callbacks on every launch, before launch is
            // called.
            AcsPlayerAdapter.getInstance().setPlayCallback(this);
            ok = AcsPlayerAdapter.getInstance().launch(config, playerHandler);
        } catch (Throwable t) {
            Log.error(TAG, "launch failed: " + t);
            ok = false;
        }
        launched = ok;
        if (!ok) {
            state = STATE_STOPPED;
            running = false;
            // Error -1 goes to the player listener if one is set; an immediate launch also returns
            // false to the caller.
            notifyError(-1, "player launch failed");
        }
        return ok;
    }

    public boolean startStreaming(Bundle bundle) {
        return startPlayer(bundle);
    }

    /** A view-less start: UI messages then go to the main thread. */
    public void prepareDefaultPlayer() {
        // A handler the view has already set is kept; otherwise messages go to the main looper.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    /** Launches the last bundle again after the delay, unless retries are paused then. */
    public void retryStreaming(int code, long delayMs) {
        // Nothing to retry before the first startPlayer.
        final Bundle bundle = lastLaunch;
        if (bundle == null) {
            return;
        }
        Log.info(TAG, "retry for " + code + " in " + delayMs + " ms");
        playerHandler.postDelayed(() -> {
            // retryPaused is read when the delay ends, not when the retry is scheduled; a
            // stopStream before then removes the retry altogether.
            if (!retryPaused) {
                // With a launch delay set, the delays add up: a 2000 ms retry and a 500 ms launch
                // delay launch after 2500 ms.
                startPlayer(bundle);
            }
        }, delayMs);
    }

    public boolean exit(Bundle bundle) {
        stopStream();
        return true;
    }

    public void stopStream() {
        // The player is told to quit only while launching or playing; a stop from idle or a second
        // stop only clears posts and sets STATE_STOPPED.
        if (state == STATE_LAUNCHING || state == STATE_PLAYING) {
            try {
                AcsPlayerAdapter.getInstance().quit();
            } catch (Throwable t) {
                Log.warn(TAG, "quit: " + t);
            }
        }
        // Drops every pending delayed launch and retry on the player thread.
        playerHandler.removeCallbacksAndMessages(null);
        state = STATE_STOPPED;
        running = false;
    }

    public void stopPlayback() {
        stopStream();
    }

    public void release() {
        stopStream();
        // Besides stopping, release forgets every action handler and every listener.
        handlers.clear();
        playerListener = null;
        streamListener = null;
        touchListener = null;
    }

    /**
     * A native notice: a negative code is an error that ends the session; any other code while
     * launching means the stream is up.
     */
    public void handleNativeNotify(int width, int height, AcsPlayer.AcsArgs args) {
        PlayerListener listener = playerListener;
        // A negative code ends the session in any state, and the listener gets the code and
        // message.
        if (args.code < 0) {
            state = STATE_STOPPED;
            running = false;
            if (listener != null) {
                listener.onError(args.code, args.msg);
            }
        } else if (state == STATE_LAUNCHING) {
            state = STATE_PLAYING;
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    public void handlePlayerPause(boolean pause, int connect) {
        paused = pause;
    }

    /** The session ended (code and text from the cloud side). */
    public void handleTermination(int code, String message) {
        Log.info(TAG, "terminated " + code + " " + message);
        // Stops first, so the state is already STATE_STOPPED when onTerminated runs.
        stopStream();
        PlayerListener listener = playerListener;
        if (listener != null) {
            listener.onTerminated();
        }
    }

    public void handleException(Exception e) {
        // getMessage() may be null, and it is passed on unchanged as the error text.
        notifyError(-1, e.getMessage());
    }

    public void notifyError(int code, String message) {
        PlayerListener listener = playerListener;
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    public int getStatus() {
        return state;
    }

    /**
     * Launching and playing count as busy, idle and stopped as finished, so each of the four
     * states is in exactly one group.
     */
    public boolean isBusy() {
        return state == STATE_LAUNCHING || state == STATE_PLAYING;
    }

    public boolean isFinished() {
        return state == STATE_STOPPED || state == STATE_IDLE;
    }

    public void setLaunchState(boolean launching) {
        launchState = launching;
    }

    public boolean getLaunchState() {
        return launchState;
    }

    /**
     * These setters overwrite the values that launchNow, stopStream and handleNativeNotify keep in
     * launched and running.
     */
    public void setLaunched(boolean value) {
        launched = value;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setRunning(boolean value) {
        running = value;
    }

    public boolean isRunning() {
        return running;
    }

    public void setFailureNotified(boolean value) {
        failureNotified = value;
    }

    public boolean isFailureNotified() {
        return failureNotified;
    }

    public boolean isRetryPaused() {
        return retryPaused;
    }

    public void setRetryPaused(boolean value) {
        retryPaused = value;
    }

    /** In a shared room: the launch named a room session. */
    public boolean isInRoom() {
        Bundle bundle = lastLaunch;
        // isEmpty treats a missing roomSession and an empty one alike: both mean outside a room.
        return bundle != null && !TextUtils.isEmpty(bundle.getString("roomSession"));
    }

    /** The room session others join this stream by ("" outside a room). */
    public String share() {
        Bundle bundle = lastLaunch;
        // Bundle.getString returns the default both for a missing key and for one mapped to null.
        return bundle == null ? "" : bundle.getString("roomSession", "");
    }

    /** Backup of the app's data is on for this launch ("enableBackup" in its bundle). */
    public boolean isBackupEnabled() {
        Bundle bundle = lastLaunch;
        return bundle != null && bundle.getBoolean("enableBackup", false);
    }

    // ---- time left of a rented session ----

    public void resetExpiredState() {
        remainingMillis = -1;
    }

    public void updateRemainingTime(long millis) {
        remainingMillis = millis;
    }

    /** Tells the bound view the time left (message 5010, obj = milliseconds). */
    public void refreshRemainingTime() {
        // Boxes remainingMillis, which is -1 when unknown, as obj of message 5010.
        postMessage(Message.obtain(null, 5010, Long.valueOf(remainingMillis)));
    }

    public long getRemainingTime() {
        return remainingMillis;
    }

    // ---- to the cloud side ----

    private void send(JSONObject request) {
        try {
            // A failure in the native send is logged and not rethrown.
            AcsPlayerAdapter.getInstance().sendRequest(request);
        } catch (Throwable t) {
            Log.warn(TAG, "send: " + t);
        }
    }

    /**
     * Each string becomes one element, in order; no args gives [].
     */
    private static JSONArray array(String... args) {
        JSONArray array = new JSONArray();
        for (String a : args) {
            array.put(a);
        }
        return array;
    }

    public void sendArgs(String... args) {
        try {
            // A JSONException while building the request is dropped without a log; send logs only
            // its own failures.
            send(new JSONObject().put("args", array(args)));
        } catch (Exception ignored) {
        }
    }

    public void sendCommand(String id, String... args) {
        try {
            // For example, sendCommand("x", "a", "b") sends {"command":"x","args":["a","b"]}; a
            // null id is left out, since put with a null value removes the key.
            send(new JSONObject().put("command", id).put("args", array(args)));
        } catch (Exception ignored) {
        }
    }

    public void sendRequest(String id, String... args) {
        try {
            send(new JSONObject().put("request", id).put("args", array(args)));
        } catch (Exception ignored) {
        }
    }

    public void sendTimedMessage(String obj, String msg, int time, String data) {
        try {
            // time goes out as a number; a null obj, msg or data leaves that key out.
            send(new JSONObject().put("obj", obj).put("msg", msg).put("time", time).put("data", data));
        } catch (Exception ignored) {
        }
    }

    /** A player setting by its number. */
    public void setValue(int key, Object value) {
        // The key is "value" plus the number, so key 12 sets "value12".
        AcsPlayerAdapter.getInstance().setConfig("value" + key, value);
    }

    /** Whether audio plays, and the stream mode (2 with video, 3 audio only). */
    public void setStreamFlags(boolean audio, int mode) {
        // Audio is sent as 1 or 0, not as a boolean.
        AcsPlayerAdapter.getInstance().setConfig("audioEnabled", audio ? 1 : 0);
        AcsPlayerAdapter.getInstance().setConfig("streamMode", mode);
    }

    // ---- native player callbacks ----

    @Override
    public void onInit(int channel, MediaInfo info) {
        // A null info keeps the earlier MediaInfo for getMediaInfo, but the stream given to the
        // listener then reports null.
        if (info != null) {
            mediaInfo = info;
        }
        StreamListener listener = streamListener;
        if (listener != null) {
            final MediaInfo media = info;
            // A new PlayerStream is made on each call, fixed to this channel and info;
            // onStreamPrepared follows at once on the same thread.
            listener.onStreamCreated(new PlayerStream() {
                @Override
                public int getChannel() {
                    return channel;
                }

                @Override
                public MediaInfo getMediaInfo() {
                    return media;
                }
            });
            listener.onStreamPrepared();
        }
    }

    @Override
    public void onDeinit(int channel) {
        StreamListener listener = streamListener;
        if (listener != null) {
            listener.onStreamDestroyed();
        }
    }

    @Override
    public void onProcess(int channel, StreamSample sample) {
        PlayerListener listener = playerListener;
        if (listener != null) {
            // The channel is passed as the type argument; without a listener the sample is not
            // kept.
            listener.onSample(channel, sample);
        }
    }

    @Override
    public void onStatus(int channel, int track, AcsPlayer.AcsArgs args) {
        // Channel and track land in the width and height parameters, which handleNativeNotify
        // never reads; only args matters.
        handleNativeNotify(channel, track, args);
    }

    /**
     * The service's own StreamListener methods do nothing; the listener given to setListeners
     * receives these events.
     */
    @Override
    public void onStreamCreated(PlayerStream stream) {
    }

    @Override
    public void onStreamPrepared() {
    }

    @Override
    public void onStreamDestroyed() {
    }
}
