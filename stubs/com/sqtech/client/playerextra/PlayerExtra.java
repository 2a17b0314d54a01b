// Stand-in for the SQ "player extra" data channel library (com.sqtech.client.playerextra), which no
// package registry serves. It keeps the members the SDK calls: built with a context and a callback,
// it takes the extra data the cloud app sends and answers the requests in it through the callback.
package com.sqtech.client.playerextra;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerExtra {

    /** Where the extra channel's outgoing data goes (to the cloud app). */
    public interface Callback {
        void onSendData(JSONObject data);
    }

    private final Context context;
    private final Callback callback;
    private JSONObject lastData;

    public PlayerExtra(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Data from the cloud app. A request carrying an "id" is acknowledged with
     * {"id": id, "ack": true} so the sender can stop repeating it.
     */
    public void handleData(JSONObject data) {
        if (data == null) {
            return;
        }
        lastData = data;
        String id = data.optString("id", null);
        if (id != null && callback != null) {
            try {
                callback.onSendData(new JSONObject().put("id", id).put("ack", true));
            } catch (JSONException ignored) {
            }
        }
    }

    /** After the player view was rebuilt: the last request is acknowledged again. */
    public void refresh() {
        JSONObject data = lastData;
        if (data != null) {
            handleData(data);
        }
    }
}
