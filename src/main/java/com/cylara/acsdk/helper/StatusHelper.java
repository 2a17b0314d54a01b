package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.PlayerSettings;

/**
 * The stream status the player library reports (code 33): the last status message, shown as the
 * player's detail text, and the input idle interval it asks for.
 */
public final class StatusHelper {

    private static final StatusHelper INSTANCE = new StatusHelper();

    private volatile String message = "";

    public static StatusHelper getInstance() {
        return INSTANCE;
    }

    public void updateMessage(String message) {
        // Null becomes "", so getMessage never returns null.
        this.message = message != null ? message : "";
    }

    public String getMessage() {
        return message;
    }

    public void setInputIdle(int interval) {
        // Stored in the shared PlayerSettings, not in this instance.
        PlayerSettings.setInputIdle(interval);
    }
}
