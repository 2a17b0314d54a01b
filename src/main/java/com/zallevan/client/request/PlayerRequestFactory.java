/*
 * Holds one shared request object per player family and token mode, all built once in the static
 * initializer. It hands out the object that matches the current player type and the
 * CloudAppClientInternal.ApiSwitches.clientTokenApi flag. The player type is static state that
 * starts as PLAYER_ACS, and setting it also pushes a mode number to AdapterConfig. Environment and
 * project id are passed on to static setters on IRequest.
 */
package com.zallevan.client.request;

import android.content.Context;

import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.PlayerType;
import com.cylara.acsdk.adapter.AdapterConfig;

public final class PlayerRequestFactory {

    /**
     * Static, so one value governs every call to getRequest() that takes no argument.
     */
    private static PlayerType playerType;

    public static PlayerType getPlayerType() {
        return playerType;
    }

    public static void setEnv(com.zallevan.client.api.CloudAppEnv env){
        IRequest.setEnv(env);
    }

    /** The player kind the next requests are made for; it also sets the adapter's mode. */
    public static void setPlayerType(PlayerType type) {
        playerType = type;
        applyAdapterType(type);
    }

    /**
     * True for both RTSA generations; any other type, including the initial PLAYER_ACS, gives
     * false.
     */
    public static boolean isRtsaPlayer(){
        return playerType == PlayerType.PLAYER_RTSA
                || playerType ==PlayerType.PLAYER_RTSA_V3;
    }

    /**
     * PLAYER_RTSA maps to mode 1, PLAYER_RTSA_V3 to 2, and every other type to 0; a null type
     * throws NullPointerException at the switch.
     */
    public static void applyAdapterType(PlayerType playerType) {
        switch (playerType) {
            case PLAYER_RTSA:
                AdapterConfig.setPlayerMode(1);
                break;
            case PLAYER_RTSA_V3:
                AdapterConfig.setPlayerMode(2);
                break;
            default:
                AdapterConfig.setPlayerMode(0);
                break;
        }
    }

    public static CloudAppEnv getEnv() {
        return IRequest.getEnv();
    }

    public static void setProjectId(String projectId) {
        IRequest.setProjectId(projectId);
    }

    /**
     * Reads the current request's bundle and hands it to putBundle on the object returned by a
     * second getRequest() call. That is the same shared instance while the type and switch stay
     * unchanged. Any exception is printed and swallowed.
     */
    public static void syncBundle(android.content.Context ctx) {
        try {
            IRequest rawRequest = getRequest();
            getRequest().putBundle(rawRequest.getBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final IRequestV2 getRequest() {
        return getRequest(playerType);
    }

    /**
     * The switch flag is read on every call, so toggling it changes which instance later calls
     * receive, and both RTSA types share the same objects. Example: PLAYER_RTSA_V3 with
     * clientTokenApi true gives rtsaClientTokenPlayerRequest.
     */
    public static final IRequestV2 getRequest(PlayerType p) {
        IRequestV2 request = null;
        switch (p) {
            case PLAYER_RTSA:
            case PLAYER_RTSA_V3:
                request = CloudAppClientInternal.ApiSwitches.clientTokenApi ? rtsaClientTokenPlayerRequest : rtsaPlayerRequest;
                break;
            default:
                request = CloudAppClientInternal.ApiSwitches.clientTokenApi ? acsClientTokenPlayerRequest : acsPlayerRequest;
                break;
        }
        return request;
    }

    private final static AcsPlayerRequest acsPlayerRequest;
    private final static AcsClientTokenPlayerRequest acsClientTokenPlayerRequest;
    private final static RtsaPlayerRequest rtsaPlayerRequest;
    private final static RtsaClientTokenPlayerRequest rtsaClientTokenPlayerRequest;

    static {
        acsPlayerRequest = new AcsPlayerRequest();
        acsClientTokenPlayerRequest = new AcsClientTokenPlayerRequest();
        rtsaPlayerRequest = new RtsaPlayerRequest();
        rtsaClientTokenPlayerRequest = new RtsaClientTokenPlayerRequest();
        // Assigned directly rather than through setPlayerType, so AdapterConfig gets no mode here.
        playerType = PlayerType.PLAYER_ACS;
    }
}
