package com.zallevan.client.queue;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.CloudAppQueueListener;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.player.AcsPlayerService;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;

/**
 * The launch queue: starts run off the UI thread, each bound to the player fragment it was
 * started for; a cancel drops the starts still waiting.
 */
public final class QueueManager {
    private static final QueueManager INSTANCE = new QueueManager();

    /** The fragment of the current start (Utils reads it by this field name). */
    private volatile PlayerFragment StreamSdkW;
    private volatile CloudAppQueueListener queueListener;
    /**
     * Bumped by each cancel; a queued start runs only if the value it captured at enqueue is
     * unchanged.
     */
    private volatile int generation;

    public static QueueManager getInstance() {
        return INSTANCE;
    }

    public CloudAppQueueListener getQueueListener() {
        return queueListener;
    }

    public void setQueueListener(CloudAppQueueListener listener) {
        queueListener = listener;
    }

    /** Binds the fragment (when given) to the player and queues the start. */
    public void start(PlayerFragment fragment, Bundle bundle) {
        if (fragment != null) {
            StreamSdkW = fragment;
            // Bound before the start is queued, so the player is bound by the time the launch
            // runs.
            fragment.bindPlayer(AcsPlayerService.getInstance());
        }
        // Without a fragment the context is null; enqueue does not read it.
        enqueue(fragment == null ? null : fragment.getContext(), bundle);
    }

    public synchronized void enqueue(Context context, final Bundle bundle) {
        final int mine = generation;
        // Captured now, so a later setQueueListener does not change who gets this start's end.
        final CloudAppQueueListener listener = queueListener;
        if (listener != null) {
            // Called on the enqueuing thread while the lock is held.
            listener.onQueueWaiting(bundle);
        }
        ThreadPool.getInstance().execute(() -> {
            // Same lock as cancel: a cancel lands either before this check (start dropped) or
            // after it (start runs on).
            synchronized (QueueManager.this) {
                if (mine != generation) {
                    Log.info("QueueManager", "start cancelled while queued");
                    return;
                }
            }
            // The lock is already released, so a long launch does not block cancel or enqueue. A
            // cancelled start gets no onQueueEnd.
            if (listener != null) {
                listener.onQueueEnd(bundle);
            }
            PlayerLauncher.getInstance().launch(bundle);
        });
    }

    /** Drops the starts still waiting; one already launching runs on. */
    public synchronized void cancel() {
        // Starts already queued now see a different generation and return.
        generation++;
        StreamSdkW = null;
    }
}
