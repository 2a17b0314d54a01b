package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.BasePlayer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messages to the cloud phone over the stream: JSON requests through the player, plain text
 * through the player's extension channel.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    public static void sendJsonMessage(JSONObject message) {
        BasePlayer.getInstance().sendRequest(message);
    }

    public static void sendMessage(String message) {
        // Raw text, not JSON, sent through AcsPlayer rather than the BasePlayer instance.
        AcsPlayer.extend(message);
    }

    public static void sendMfCommand(int[] tracks) {
        sendTracks("mfCommand", tracks);
    }

    public static void sendTestData(int[] tracks) {
        sendTracks("testData", tracks);
    }

    /** A request of the given type for the given tracks (0 audio, 1 video). */
    private static void sendTracks(String type, int[] tracks) {
        // A JSON error is logged and nothing is sent; a null tracks array ends up in this catch
        // too.
        try {
            JSONArray array = new JSONArray();
            for (int track : tracks) {
                array.put(track);
            }
            // For example, type "testData" with tracks {0, 1} sends
            // {"type":"testData","tracks":[0,1]}.
            sendJsonMessage(new JSONObject().put("type", type).put("tracks", array));
        } catch (Exception e) {
            com.cylara.utils.Log.error("MessageHelper", e.toString());
        }
    }
}
