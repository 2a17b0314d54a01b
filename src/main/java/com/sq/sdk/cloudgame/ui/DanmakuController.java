package com.sq.sdk.cloudgame.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The live room's bullet comments: the view and its context, and the texts the send task shows
 * while the view runs (the room's chat messages are queued into the same list).
 */
public class DanmakuController {
    public DanmakuView danmakuView;
    public DanmakuContext danmakuContext;
    /**
     * Empty parser: comments are added at run time, not parsed from a source.
     */
    public BaseDanmakuParser danmakuParser = new BaseDanmakuParser();
    public final List<String> danmakuTexts = new CopyOnWriteArrayList<>();
    /**
     * The same list object as danmakuTexts, not a copy. CopyOnWriteArrayList lets the UI thread
     * add while the send task reads.
     */
    public final List<String> messageQueue = danmakuTexts;
    /**
     * Volatile because the send task reads it from another thread.
     */
    public volatile boolean running;

    /** Prepared means running: the send task shows comments until the screen ends. */
    public static void setPrepared(DanmakuController controller, boolean prepared) {
        controller.running = prepared;
    }
}
