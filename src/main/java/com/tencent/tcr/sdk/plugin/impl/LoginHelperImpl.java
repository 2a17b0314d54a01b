/*
 * Drives automatic login into a remote game window by sending synthetic input over the data
 * channel. The constructor pulls login settings out of a JSON game config. Both public entry
 * points query the window position by its configured title and leave the follow-up to a response
 * handler. The static helpers build the input lists such a handler can send: a click that clears a
 * field, key presses for a text, and script events shifted by the window offset.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.LoginHelper;
import com.tencent.tcr.sdk.api.view.WindowsKeyEvent;
import com.tencent.tcr.sdk.hide.KeyCodeTable;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>登录辅助实现
 */
public final class LoginHelperImpl implements LoginHelper {
    
    public final DataChannelManager dataChannelManager;
    /**
     * Stays null when the config string is empty or lacks login settings; both entry points then
     * fail immediately.
     */
    public LoginConfig loginConfig;
    
    public LoginHelperImpl(DataChannelManager dataChannelManager, String gameConfigStr) {
        LogUtils.d("LoginHelperImpl", "LoginHelper() gameConfigStr:" + gameConfigStr);
        this.dataChannelManager = dataChannelManager;
        if (!TextUtils.isEmpty(gameConfigStr)) {
            SdkConfResponse configData = JsonUtils2.GSON.fromJson(gameConfigStr, SdkConfResponse.class);
            if (configData != null && configData.sdkConf != null && configData.sdkConf.loginHelper != null) {
                loginConfig = configData.sdkConf.loginHelper;
            }
        }
    }
    
    @Override
    public void checkAutoLoginSupport(AsyncCallback callback) {
        if (loginConfig == null) {
            LogUtils.w("LoginHelperImpl", "checkAutoLoginSupport() mLoginConfig=null");
            // Fails with code 0 and an empty message; startAutoLogin passes a null message
            // instead.
            callback.onFailure(0, "");
            return;
        }
        WndPosQuery checkRequest = new WndPosQuery(loginConfig.title);
        dataChannelManager.sendRequest(checkRequest, new AutoLoginSupportHandler(
                callback));
    }
    
    @Override
    public void startAutoLogin(String acc, String pwd, AsyncCallback callback) {
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(pwd)) {
            LogUtils.e("LoginHelperImpl", "startAutoLogin() acc or pwd is empty!");
            callback.onFailure(0, null);
            return;
        }
        // This local copy is what the response handler receives along with the credentials.
        LoginConfig config = loginConfig;
        if (config == null) {
            LogUtils.w("LoginHelperImpl", "startAutoLogin() config=null");
            callback.onFailure(0, null);
            return;
        }
        LogUtils.w("LoginHelperImpl", "startAutoLogin()");
        WndPosQuery checkRequest = new WndPosQuery(loginConfig.title);
        dataChannelManager.sendRequest(checkRequest, new AutoLoginResponseHandler(
                this, callback, config, acc, pwd));
    }
    
    /**
     * Returns 69 actions: a move to the offset point, a left press and release, an End press and
     * release, then 32 Backspace pairs, erasing up to 32 characters before the end of the text.
     */
    public static ArrayList<InputAction> buildClickSequence(int ofsX, int ofsY, int x,
            int y) {
        // 点击坐标
        ArrayList<InputAction> inputSequence = new ArrayList<>();
        inputSequence.add(new InputAction(x + ofsX, y + ofsY));
        inputSequence.add(new InputAction(true));
        inputSequence.add(new InputAction(false));
        // 模拟点击END键
        inputSequence.add(new InputAction(WindowsKeyEvent.KEYBOARD_KEYCODE_END, true));
        inputSequence.add(new InputAction(WindowsKeyEvent.KEYBOARD_KEYCODE_END, false));
        // 退格删除32个字符
        ArrayList<InputAction> deleteInputs = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            deleteInputs.add(new InputAction(WindowsKeyEvent.KEYBOARD_KEYCODE_BACKSPACE, true));
            deleteInputs.add(new InputAction(WindowsKeyEvent.KEYBOARD_KEYCODE_BACKSPACE, false));
        }
        inputSequence.addAll(deleteInputs);
        return inputSequence;
    }
    
    /**
     * Each character becomes a press and release of its mapped key, which is 2 actions, or 4 when
     * it is in the shift map and Shift is held around it; an empty text gives an empty list.
     */
    public static ArrayList<InputAction> textToKeySequence(String text) {
        ArrayList<InputAction> inputSequence = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            Integer keyCode = (Integer) KeyCodeTable.keyMap.get(c);
            if (keyCode == null) {
                // Any character without a key mapping aborts the whole conversion, so no partial
                // sequence is returned.
                throw new RuntimeException("char " + text.charAt(i) + " is not concerned!!");
            }
            
            if (KeyCodeTable.shiftKeyMap.containsKey(c)) {
                // shift press
                inputSequence.add(new InputAction(WindowsKeyEvent.KEYBOARD_KEYCODE_SHIFT, true));
            }
            // key press
            inputSequence.add(new InputAction(keyCode, true));
            inputSequence.add(new InputAction(keyCode, false));
            if (KeyCodeTable.shiftKeyMap.containsKey(c)) {
                // shift release
                inputSequence.add(new InputAction(WindowsKeyEvent.KEYBOARD_KEYCODE_SHIFT, false));
            }
        }
        return inputSequence;
    }
    
    /**
     * Adds the offset to every mousemove event and keeps all events in order. The passed events
     * themselves are modified, so offsetting the same list twice shifts the moves twice.
     */
    public static ArrayList<InputAction> offsetMouseEvents(int ofsX, int ofsY,
            List<InputAction> events) {
        ArrayList<InputAction> offsetEvents = new ArrayList<>();
        // A null or empty input yields a new empty list, never null.
        if (events == null || events.isEmpty()) {
            return offsetEvents;
        }
        
        for (InputAction event : events) {
            if ("mousemove".equals(event.type)) {
                event.posX += ofsX;
                event.posY += ofsY;
            }
            offsetEvents.add(event);
        }
        return offsetEvents;
    }
}
