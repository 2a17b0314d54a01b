/*
 * Turns a list of InputAction records into one "key_seq" message and sends it over the engine's
 * data channel, then runs an optional callback. run() maps each action by its type string to a
 * keyboard, mouse-move or mouse-button bean and serializes that bean with Gson. It wraps the
 * resulting array as {"type":"key_seq","keys":[...]} and passes the text to
 * dataChannelManager.sendInputEvent. The callback runs after the send attempt, whether the send
 * succeeded or threw.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.Mouse;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.KeyBoardEvent;
import com.tencent.tcr.sdk.plugin.bean.MouseKey;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeySeqTask implements Runnable {
    public final LoginHelperImpl engine;
    public final ArrayList events;
    public final Runnable callback;

    /**
     * The list is kept by reference, so changes made to it before run() executes are included in
     * the message.
     */
    public KeySeqTask(LoginHelperImpl engine, ArrayList arrayList, Runnable runnable) {
        this.engine = engine;
        this.events = arrayList;
        this.callback = runnable;
    }

    /**
     * Actions whose type is none of the four known strings are skipped; a null type throws
     * NullPointerException from equals.
     */
    @Override // java.lang.Runnable
    public final void run() {
        LoginHelperImpl engine = this.engine;
        ArrayList events = this.events;
        JSONArray keyEvents = new JSONArray();
        Iterator it = events.iterator();
        while (it.hasNext()) {
            InputAction inputAction = (InputAction) it.next();
            if (inputAction.type.equals("keyboard")) {
                // Gson's toJson returns a String, so each array entry is a JSON string holding an
                // encoded event rather than a nested object.
                keyEvents.put(JsonUtils2.gson.toJson(new KeyBoardEvent("keyboard", inputAction.key, inputAction.down, 0)));
            }
            if (inputAction.type.equals("mousemove")) {
                keyEvents.put(JsonUtils2.gson.toJson(new MouseMoveEvent(inputAction.posX, inputAction.posY)));
            }
            if (inputAction.type.equals("mouseleft")) {
                keyEvents.put(JsonUtils2.gson.toJson(new MouseKey(Mouse.KeyType.LEFT.toString(), inputAction.down)));
            }
            if (inputAction.type.equals("mouseright")) {
                keyEvents.put(JsonUtils2.gson.toJson(new MouseKey(Mouse.KeyType.RIGHT.toString(), inputAction.down)));
            }
        }
        // Dereferences the engine, so a null engine fails here before anything is logged or sent.
        engine.getClass();
        if (keyEvents.length() < 1) {
            LogUtils.e("LoginHelperImpl", "Empty JSONArray, sendSeqRawEvents failed.");
        }
        LogUtils.d("LoginHelperImpl", "send seq keys:" + keyEvents);
        // A failure while building or sending the message is only logged, and execution still
        // reaches the callback below.
        try {
            JSONObject message = new JSONObject();
            message.put("type", "key_seq");
            message.put("keys", keyEvents);
            engine.dataChannelManager.sendInputEvent(message.toString());
        } catch (Exception e) {
            LogUtils.e("LoginHelperImpl", "sendSeqRawEvents->" + e.getMessage() + " events:" + keyEvents);
        }
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
