/*
 * Routes push messages from the cloud session by label to handlers that parse each JSON payload
 * into a bean and turn it into a session event, a WebRTC remote description, audio toggles, a
 * cursor ACK/NACK sent back on the "cd" channel, or a session stop. All mutable state lives on the
 * shared TcrSessionImpl: state, localMultiUser, cachedObjects, reconnectToken, remoteDeviceEnv,
 * remoteDesktopInfo and localAudioEnabled. So the session must be fully set up before messages
 * arrive. Audio changes are queued on PeerConnectionClient.executor rather than applied inline.
 * Payloads that fail to parse, and unknown labels or types, are logged and dropped.
 */
package com.tencent.tcr.sdk.plugin.impl;

import static com.tencent.tcr.sdk.api.TcrSession.Event.*;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.data.CursorImageInfo;
import com.tencent.tcr.sdk.api.data.CursorState;
import com.tencent.tcr.sdk.api.data.MultiUser;
import com.tencent.tcr.sdk.api.data.MultiUserSeatInfo;
import com.tencent.tcr.sdk.api.data.RemoteDesktopInfo;
import com.tencent.tcr.sdk.api.data.RoleApplyInfo;
import com.tencent.tcr.sdk.api.data.ScreenConfig;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.bean.AckGuestApplyResp;
import com.tencent.tcr.sdk.plugin.bean.AckSyncSeatInfoResp;
import com.tencent.tcr.sdk.plugin.bean.AutoLoginResp;
import com.tencent.tcr.sdk.plugin.bean.ClientMediaAck;
import com.tencent.tcr.sdk.plugin.bean.CloudDeviceMsg;
import com.tencent.tcr.sdk.plugin.bean.CursorAck;
import com.tencent.tcr.sdk.plugin.bean.CursorData;
import com.tencent.tcr.sdk.plugin.bean.CursorStateResponse;
import com.tencent.tcr.sdk.plugin.bean.DisconnectResponse;
import com.tencent.tcr.sdk.plugin.bean.HeartBeatResponse;
import com.tencent.tcr.sdk.plugin.bean.KmRemoteDeviceEnv;
import com.tencent.tcr.sdk.plugin.bean.MetricSigKey;
import com.tencent.tcr.sdk.plugin.bean.ServerMediaAck;
import com.tencent.tcr.sdk.plugin.bean.SvEvent;
import com.tencent.tcr.sdk.plugin.manager.ReportEventManagerHolder;
import com.tencent.tcr.sdk.plugin.manager.TcrReporterHolder;
import com.tencent.tcr.sdk.plugin.utils.Base64Bitmaps;
import com.tencent.tcr.sdk.plugin.utils.SessionJsonBuilder;
import com.tencent.tcr.sdk.plugin.webrtc.PerfValueCollectorHolder;
import com.tencent.tcr.sdk.plugin.webrtc.EnableRemoteAudioTrackTask;
import com.tencent.tcr.sdk.plugin.webrtc.PeerConnectionClient;
import com.tencent.tcr.sdk.plugin.webrtc.SetAudioEnabledTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.twebrtc.SessionDescription;

/**
 * Keeps no state of its own besides the session reference, so each handler reads and writes
 * session fields directly and sees whatever earlier messages left there.
 */
public final class PushMessageHandler {

    private static final String TAG = "TcrSessionImpl";

    // Injected (read-only)
    public final TcrSessionImpl session;

    /**
     * The session must be non-null, since every handler dereferences it without a check.
     */
    public PushMessageHandler(@NonNull TcrSessionImpl session) {
        this.session = session;
    }

    // region Local Methods

    public final void onPushMessage(@NonNull String label, @NonNull Object msg) {
        // state 6 means the session is closed
        if (session.state == 6) {
            // Late messages are dropped here, so nothing is notified and no ACK/NACK is sent on a
            // closed session.
            LogUtils.w(TAG, "onPushMessage() mState=CLOSED. label=" + label + " msg=" + msg);
            return;
        }

        // The payload's runtime type depends on the label: "ack" and "cg_publisher" deliver an
        // already parsed JsonObject, while every other label delivers a raw JSON string. A payload
        // of the other type fails at the cast with a ClassCastException.
        switch (label) {
            case "ack":
            case "cg_publisher":
                onReceiveAckOrCgMsg(label, (JsonObject) msg);
                break;
            case "cd":
                onReceiveCdMsg((String) msg);
                break;
            case "hb":
                onReceiveHbMsg((String) msg);
                break;
            case "km":
                onReceiveKmMsg((String) msg);
                break;
            case "svr":
                onReceiveSvrMsg((String) msg);
                break;
            case "cloud_device":
                onReceiveCloudDeviceMsg((String) msg);
                break;
            default:
                LogUtils.e(TAG, "onPushMessage() unknown label=" + label + " msg=" + msg);
                break;
        }
    }

    /**
     * label="ack" or "cg_publisher"
     */
    private void onReceiveAckOrCgMsg(@NonNull String label, @NonNull JsonObject data) {
        // getAsJsonPrimitive gives null when the "type" member is absent, so a payload without a
        // type is logged and ignored.
        JsonPrimitive jsonPrimitive = data.getAsJsonPrimitive("type");
        if (jsonPrimitive == null) {
            LogUtils.w(TAG, "onReceiveAckOrCgMsg() not handle. jsonPrimitive=null. label=" + label + " data=" + data);
            return;
        }

        String type = jsonPrimitive.getAsString();
        switch (type) {
            case "sync_seats":
                onSyncSeatInfo(data);
                break;
            case "submit_seat_change":
                onSubmitSeatChange(data);
                break;
            case "cursor_state":
                onCursorStateChange(data);
                break;
            case "user_update":
                onReceiveServerMediaAck(data);
                break;
            case "user_sdk_update":
                onReceiveClientMediaAck(data);
                break;
            case "open_url":
                session.notifyEvent(OPEN_URL, data);
                break;
            default:
                LogUtils.d(TAG, "onReceiveAckOrCgMsg() not handle. type=" + type + " label=" + label + " data=" + data);
                // Returning here, not breaking, keeps the trailing "handle" log limited to the
                // recognised types.
                return;
        }

        LogUtils.d(TAG, "onReceiveAckOrCgMsg() handle. type=" + type + " data=" + data);
    }

    private void onSyncSeatInfo(@NonNull JsonObject data) {
        String msg = data.toString();
        LogUtils.i(TAG, "onSyncSeatInfo:" + msg);

        AckSyncSeatInfoResp resp = (AckSyncSeatInfoResp) JsonUtils2.fromJson(msg, AckSyncSeatInfoResp.class, true);
        if (resp == null) {
            LogUtils.w(TAG, "onSyncSeatInfo() fromJson fail.");
            return;
        }

        // Viewers and players are copied into fresh lists, so a missing list in the response
        // becomes an empty list. The event then never receives null.
        List<MultiUser> copyOfViewers = new ArrayList<>();
        if (resp.viewers != null) {
            copyOfViewers.addAll(resp.viewers);
        }

        List<MultiUser> copyOfPlayers = new ArrayList<>();
        if (resp.players != null) {
            copyOfPlayers.addAll(resp.players);
        }

        // Players are added before viewers. If one userID appears in both lists, the viewer entry
        // is seen last and its value wins in remoteMicByUserId.
        List<MultiUser> copyOfUsers = new ArrayList<>();
        copyOfUsers.addAll(copyOfPlayers);
        copyOfUsers.addAll(copyOfViewers);

        String localUserId = session.localMultiUser.userID;
        HashMap<String, Boolean> remoteMicByUserId = new HashMap<>();
        for (MultiUser multiUser : copyOfUsers) {
            int micStatus = multiUser.micStatus;
            String userId = multiUser.userID;
            // valid mic states are 0, 1 and 2 (2 = opened)
            if (micStatus != 0 && micStatus != 1 && micStatus != 2) {
                LogUtils.w(TAG, "setMicStatus() error micStatus:" + micStatus + " for multiUser:" + userId);
                continue;
            }

            // Only 2 enables audio; 0 and 1 both disable it. For example, micStatus 1 gives
            // enabled=false and micStatus 2 gives enabled=true.
            boolean enabled = (micStatus == 2);
            // TextUtils.equals also treats two null IDs as equal, so an entry without a userID
            // matches a local user without one.
            if (TextUtils.equals(localUserId, userId)) {
                /// 处理本地音频是否开关
                if (session.isTcrJ) {
                    LogUtils.w(TAG, "setEnableLocalAudio() is not supported.");
                } else {
                    // The flag is recorded on the session before the task is queued, so readers of
                    // localAudioEnabled see the new value even before the executor applies it.
                    session.localAudioEnabled = enabled;
                    PeerConnectionClient.executor.execute(
                            new SetAudioEnabledTask(session.peerConnectionClient, enabled, false));
                }
            } else {
                /// 处理远端音频是否开关
                remoteMicByUserId.put(userId, enabled);
            }
        }

        // All remote users' states go into one task. No task is queued when every entry was the
        // local user or had an invalid micStatus.
        if (!remoteMicByUserId.isEmpty()) {
            PeerConnectionClient.executor.execute(
                    new EnableRemoteAudioTrackTask(session.peerConnectionClient, remoteMicByUserId));
        }

        // Notify event
        MultiUserSeatInfo multiUserSeatInfo = new MultiUserSeatInfo(session.localMultiUser.userID,
                copyOfPlayers, copyOfViewers, resp.maxPlayer, resp.playerLeft);
        // The event carries the copied lists plus maxPlayer and playerLeft exactly as parsed, with
        // no validation.
        session.notifyEvent(MULTI_USER_SEAT_INFO, multiUserSeatInfo);
    }

    private void onSubmitSeatChange(@NonNull JsonObject data) {
        String msg = data.toString();
        LogUtils.d(TAG, "onSubmitSeatChange:" + msg);

        AckGuestApplyResp guestApplyResp = (AckGuestApplyResp) JsonUtils2.fromJson(msg, AckGuestApplyResp.class, true);
        if (guestApplyResp == null) {
            LogUtils.e(TAG, "onSubmitSeatChange() fromJson fail.");
            return;
        }

        // Notify event
        MultiUser.Role curRole =
                guestApplyResp.role.equals(MultiUser.Role.PLAYER.toString()) ? MultiUser.Role.PLAYER
                        : MultiUser.Role.VIEWER;
        RoleApplyInfo roleApplyInfo = new RoleApplyInfo(guestApplyResp.userID, curRole, guestApplyResp.seatIndex);
        session.notifyEvent(MULTI_USER_ROLE_APPLY, roleApplyInfo);
    }

    private void onCursorStateChange(@NonNull JsonObject data) {
        CursorStateResponse cursorStateResp = (CursorStateResponse) JsonUtils2.fromJson(data,
                CursorStateResponse.class);
        if (cursorStateResp == null) {
            LogUtils.w(TAG, "onReceiveAckOrCgMsg() CursorState fromJson fail. data=" + data);
            return;
        }

        // CursorStateResponse.getState converts the parsed state field into the int that
        // CursorState carries.
        int cursorState = CursorStateResponse.getState(cursorStateResp.state);
        session.notifyEvent(CURSOR_STATE_CHANGE, new CursorState(cursorState));
    }

    /**
     * label="ack" type="user_sdk_update"
     */
    private void onReceiveClientMediaAck(@NonNull JsonObject data) {
        ClientMediaAck clientMediaAck = (ClientMediaAck) JsonUtils2.fromJson(data, ClientMediaAck.class);
        if (clientMediaAck == null) {
            LogUtils.w(TAG, "onReceiveAckOrCgMsg() not handle. ClientMediaAck fromJson fail. data=" + data);
            return;
        }

        String msgSdp2 = "receive ClientMediaAck set remote answer:" + SessionJsonBuilder.escapeLineBreaks(clientMediaAck.sdp);
        LogUtils.d(TAG + "[SDP]", msgSdp2);
        TcrReporterHolder.instance.reportLog(msgSdp2);

        // The SDP type is fixed by the message type, not read from the payload: "user_sdk_update"
        // is applied as an ANSWER, and "user_update" below is applied as an OFFER.
        SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, clientMediaAck.sdp);
        session.peerConnectionClient.postRemoteDescription(sdp);

        // Records the session's reconnecting flag at the moment a remote description is posted.
        SessionTimingHolder.instance.setReconnecting(session.isReconnecting);
    }

    /**
     * label="ack" type="user_update"
     */
    private void onReceiveServerMediaAck(@NonNull JsonObject data) {
        ServerMediaAck serverMediaAck = (ServerMediaAck) JsonUtils2.fromJson(data, ServerMediaAck.class);
        if (serverMediaAck == null) {
            LogUtils.w(TAG, "onReceiveAckOrCgMsg() not handle. ServerMediaAck fromJson fail. data=" + data);
            return;
        }

        String msgSdp2 = "receive ServerMediaAck set remote offer:" + SessionJsonBuilder.escapeLineBreaks(serverMediaAck.sdp);
        LogUtils.d(TAG + "[SDP]", msgSdp2);
        TcrReporterHolder.instance.reportLog(msgSdp2);

        // The same logging, reporting and timing steps run as in the client ack; only the
        // description type differs.
        SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, serverMediaAck.sdp);
        session.peerConnectionClient.postRemoteDescription(sdp);

        SessionTimingHolder.instance.setReconnecting(session.isReconnecting);
    }

    /**
     * label="cd"
     */
    private void onReceiveCdMsg(@NonNull String msg) {
        CursorData cursorData = (CursorData) JsonUtils2.fromJson(msg, CursorData.class, true);
        if (cursorData == null) {
            LogUtils.w(TAG, "onReceiveCdMsg() cursorData fromJson fail. msg=" + msg);
            return;
        }

        // Cursor data with any other dataType is parsed but produces no event and no reply.
        if (TextUtils.equals("mouse", cursorData.dataType)) {
            String imgData = cursorData.imgData;
            int hotX = cursorData.hotSpotX;
            int hotY = cursorData.hotSpotY;
            String imgKey = cursorData.imgKey;
            Bitmap imageBitmap;

            boolean isImgDataEmpty = TextUtils.isEmpty(imgData);

            // imgKey drives the image cache. An empty imgData means the server refers to an image
            // sent earlier under that key. A cache miss sends a NACK for the key and notifies
            // nothing, while non-empty data is decoded, cached under the key and ACKed. Example:
            // key "k1" arrives with data, is cached and ACKed; a later "k1" with empty data reuses
            // the cached bitmap and sends no reply.
            if (isImgDataEmpty) {
                imageBitmap = (Bitmap) session.cachedObjects.get(imgKey);
                if (imageBitmap == null) {
                    // 丢包 向云端请求重发
                    LogUtils.w(TAG, "onReceiveCdMsg() img(" + hotX + "," + hotY + ") miss cache");
                    CursorAck cursorAck = new CursorAck(
                            imgKey,
                            CursorAck.Type.NACK);
                    session.signalChannel.sendMessage("cd", JsonUtils2.gson.toJson(cursorAck));
                    return;
                }
            } else {
                imageBitmap = Base64Bitmaps.decode(imgData);
                // The bitmap is cached before the ACK goes out, so a reference to this key
                // arriving right after the ACK can be served from the cache.
                session.cachedObjects.put(imgKey, imageBitmap);
                // 确认接收
                CursorAck cursorAck = new CursorAck(
                        imgKey,
                        CursorAck.Type.ACK);
                session.signalChannel.sendMessage("cd", JsonUtils2.gson.toJson(cursorAck));
            }

            // Both the cache-hit path and the fresh-decode path reach this point; only the miss
            // path returned early.
            LogUtils.v(TAG, "onReceiveCdMsg() img(" + hotX + "," + hotY + ") isImgDataEmpty=" + isImgDataEmpty);

            // Notify event
            CursorImageInfo cursorImageInfo = new CursorImageInfo(imageBitmap, hotX, hotY);
            session.notifyEvent(CURSOR_IMAGE_INFO, cursorImageInfo);
        }
    }

    /**
     * label="hb"
     */
    private void onReceiveHbMsg(@NonNull String msg) {
        HeartBeatResponse heartBeatResponse = (HeartBeatResponse) JsonUtils2.fromJson(msg, HeartBeatResponse.class,
                true);
        // The message is tried first as a heartbeat and then as a disconnect. The first bean that
        // parses and reports isValid decides the handling.
        if (heartBeatResponse != null && heartBeatResponse.isValid()) {
            // Heart beat ack msg contains timestamp, so can handle delay here
            PerfValueCollectorHolder.instance.perfValues.delay =
                    System.currentTimeMillis() - heartBeatResponse.timestamp;
            // update token
            if (!TextUtils.equals(session.reconnectToken, heartBeatResponse.token)) {
                session.reconnectToken = heartBeatResponse.token;
                LogUtils.i(TAG, "handleHeartBeatResponse() set mToken=" + session.reconnectToken);
            }
            return;
        }

        DisconnectResponse disconnectResponse = (DisconnectResponse) JsonUtils2.fromJson(msg,
                DisconnectResponse.class, true);
        if (disconnectResponse != null && disconnectResponse.isValid()) {
            // map the disconnect reason to a session error code
            int code;
            // Example: server code 1 maps to 104002 and code 2 to 104004; any unlisted code, such
            // as 7, falls to 104001.
            switch (disconnectResponse.code) {
                case 0:
                    code = 104003;
                    break;
                case 1:
                    code = 104002;
                    break;
                case 2:
                    code = 104004;
                    break;
                default:
                    code = 104001;
                    break;
            }
            // doStop ends the session with the mapped code and the server's message appended to
            // the reason.
            session.doStop(code, "handleDisconnectResponse() " + disconnectResponse.message);
            return;
        }

        // Messages that are neither a valid heartbeat nor a valid disconnect are logged at verbose
        // level only.
        LogUtils.v(TAG, "onReceiveHbMsg() not handle. msg=" + msg);
    }

    /**
     * label="km"
     */
    private void onReceiveKmMsg(@NonNull String msg) {
        KmRemoteDeviceEnv info = (KmRemoteDeviceEnv) JsonUtils2.fromJson(msg, KmRemoteDeviceEnv.class,
                false);
        if (info == null) {
            LogUtils.w(TAG, "onReceiveKmMsg() not handled. data=" + msg);
            return;
        }
        // An environment equal to the stored one is ignored, so repeated identical reports produce
        // no perf updates and no event.
        if (info.equals(session.remoteDeviceEnv)) {
            return;
        }
        // The environment is stored even when invalid. An identical invalid report then hits the
        // equality check above and is skipped as well.
        session.remoteDeviceEnv = info;

        // An invalid environment replaces the stored one but leaves perf values and
        // remoteDesktopInfo unchanged and notifies nothing.
        if (session.remoteDeviceEnv.isValid()) {
            PerfValueCollectorHolder.instance.perfValues.cpuUsage = info.cpu;
            PerfValueCollectorHolder.instance.perfValues.gpuUsage = info.gpu;

            //update pc cursor position
            session.remoteDesktopInfo = new RemoteDesktopInfo(info.cursorShowing, info.left, info.top, info.width,
                    info.height);
            // The event passes the same RemoteDesktopInfo instance that is kept on the session.
            session.notifyEvent(REMOTE_DESKTOP_INFO, session.remoteDesktopInfo);
        }

        LogUtils.v(TAG, "onReceiveKmMsg() handled. KmPcEnv data=" + msg);
    }

    /**
     * label="svr"
     */
    private void onReceiveSvrMsg(@NonNull String msg) {
        SvEvent event = (SvEvent) JsonUtils2.fromJson(msg, SvEvent.class, true);
        // Events need both a non-empty type and a data member. A message missing either is treated
        // as a parse failure.
        if (event == null || TextUtils.isEmpty(event.type) || event.data == null) {
            LogUtils.w(TAG, "onReceiveSvrMsg() SvEvent parse fail. msg=" + msg);
            return;
        }

        // data is turned back into a JSON string. Typed cases parse it again from that string,
        // while the rest forward the string itself as the event payload.
        String data = event.data.toString();
        String type = event.type;
        switch (type) {
            case "metric_sig_key":
                MetricSigKey metricSigKey = (MetricSigKey) JsonUtils2.fromJson(data, MetricSigKey.class, true);
                if (metricSigKey == null) {
                    LogUtils.w(TAG, "onReceiveSvrMsg() MetricSigKey fromJson fail. data=" + data);
                    return;
                }

                LogUtils.d(TAG, "onReceiveSvrMsg() sigKey=" + metricSigKey.sigKey);

                // The signature key is set on both the reporter and the report event manager, so
                // both sign with the same key from this point on.
                TcrReporterHolder.instance.signatureKey = metricSigKey.sigKey;
                ReportEventManagerHolder.manager.signKey = metricSigKey.sigKey;
                break;
            case "auto_login":
                AutoLoginResp autoLoginResp = (AutoLoginResp) JsonUtils2.fromJson(data, AutoLoginResp.class, true);
                if (autoLoginResp == null) {
                    LogUtils.w(TAG, "onReceiveSvrMsg() AutoLoginResp fromJson fail. data=" + data);
                    return;
                }

                // Only the status field of the auto-login response is forwarded, not the whole
                // object.
                session.notifyEvent(START_AUTO_LOGIN, autoLoginResp.status);
                break;
            case "game_stopped":
                session.notifyEvent(GAME_PROCESS_STOPPED, data);
                break;
            case "game_start_complete":
                session.notifyEvent(GAME_START_COMPLETE, data);
                break;
            case "screen_config_change":
                ScreenConfig eventScreenConfig = (ScreenConfig) JsonUtils2.fromJson(data, ScreenConfig.class, true);

                // A config with a zero or negative width or height is rejected exactly like a
                // parse failure.
                if (eventScreenConfig == null || eventScreenConfig.screenWidth <= 0 || eventScreenConfig.screenHeight <= 0) {
                    LogUtils.w(TAG, "onReceiveSvrMsg() EventScreenConfig fromJson fail. data=" + data);
                    return;
                }

                // Derive the degree from the orientation when it is missing.
                if (TextUtils.isEmpty(eventScreenConfig.degree)) {
                    if ("portrait".equals(eventScreenConfig.orientation)) {
                        eventScreenConfig.degree = "0_degree";
                    } else if ("landscape".equals(eventScreenConfig.orientation)) {
                        eventScreenConfig.degree = "90_degree";
                    }
                }

                // The log shows the raw data, not the degree that may have been filled in above.
                LogUtils.i(TAG, "onReceiveSvrMsg() ScreenConfig=" + data);
                session.notifyEvent(SCREEN_CONFIG_CHANGE, eventScreenConfig);
                break;
            case "mic_status":
                session.notifyEvent(MIC_STATUS_CHANGED, data);
                break;
            case "hit_input":
                LogUtils.d(TAG, "onReceiveSvrMsg() HitInput =" + data);
                session.notifyEvent(INPUT_STATE_CHANGE, data);
                break;
            case "ime_type":
                session.notifyEvent(IME_TYPE, data);
                break;
            case "client_input_status_changed":
                session.notifyEvent(INPUT_STATUS_CHANGED, data);
                break;
            case "camera_status":
                session.notifyEvent(CAMERA_STATUS_CHANGED, data);
                break;
            case "archive_save_status":
                session.notifyEvent(ARCHIVE_SAVE_STATUS, data);
                break;
            case "archive_load_status":
                session.notifyEvent(ARCHIVE_LOAD_STATUS, data);
                break;
            default:
                LogUtils.d(TAG, "onReceiveSvrMsg() not handle. type =" + type);
                // Unknown server event types are logged at debug level and otherwise ignored.
                return;
        }
    }

    private void onReceiveCloudDeviceMsg(@NonNull String msg) {
        CloudDeviceMsg cloudDeviceMsg = (CloudDeviceMsg) JsonUtils2.fromJson(msg, CloudDeviceMsg.class, true);
        // Only type is required; data may be null and is then forwarded as null to the event.
        if (cloudDeviceMsg == null || TextUtils.isEmpty(cloudDeviceMsg.type)) {
            LogUtils.w(TAG, "onReceiveCloudDeviceMsg() parse fail. msg=" + msg);
            return;
        }

        // Unlike "svr" events, cloud device events are forwarded as the JsonObject itself rather
        // than as a string.
        JsonObject data = cloudDeviceMsg.data;
        String type = cloudDeviceMsg.type;
        switch (type) {
            case "notification_event":
                session.notifyEvent(CAI_NOTIFICATION, data);
                break;
            case "clipboard_event":
                session.notifyEvent(CAI_CLIPBOARD, data);
                break;
            case "system_usage":
                session.notifyEvent(CAI_SYSTEM_USAGE, data);
                break;
            case "system_status":
                session.notifyEvent(CAI_SYSTEM_STATUS, data);
                break;
            case "token_expired":
                session.notifyEvent(TOKEN_EXPIRED, data);
                break;
            case "distribute_progress_event":
                LogUtils.i(TAG, "onReceiveCloudDeviceMsg() distribute_progress_event =" + data);
                session.notifyEvent(DISTRIBUTE_STATUS_CHANGED, data);
                break;
            case "trans_message": /// 透传消息
                session.notifyEvent(CAI_TRANS_MESSAGE, data);
                break;
            default:
                // Unknown cloud device types are logged with the whole raw message and dropped
                // without any event.
                LogUtils.d(TAG, "onReceiveCloudDeviceMsg() not handle. msg=" + msg);
                return;
        }
    }


    // endregion
}
