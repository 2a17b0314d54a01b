/*
 * Keeps per-phone gateway tickets (JSON array strings) for phones whose license has supplier type
 * ALI_EDG_CLOUD. It stores them in a private SharedPreferences file and builds an
 * AliwyGateway.GatewayRoute per phone from them. init loads stored tickets and sets prefs; until
 * it runs, saves write nothing. pushAliWyTicket records new tickets, aliGatewaySetup turns a
 * phone's tickets into the shared AliwyGateway state plus address and port in the launch Bundle,
 * and getAliGwWssSocket connects through the cached route. onLicenseCacheReady and the gateway
 * error listener refetch tickets on ThreadPool when they are missing or expired.
 */
package com.zallevan.client.launch.adapter;

import com.zallevan.client.cache.LicenseCache;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.SupplierType;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.utils.SpUtils;
import com.cylara.acsdk.adapter.AliwyGateway;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;

import java.net.Socket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliWyCloudAdapter {
    private static final String TAG = "AliWyCloudAdapter";
    private static final String ALI_WY_TICKETS = "aliWyGatewayTickets";
    private static final String USER_PHONE_ID = "userPhoneId";
    private static final String TICKETS_KEY = "tickets";
    /**
     * Routes keyed by userPhoneId, built by createWssSocketModel and dropped together with the
     * tickets in removeTickets.
     */
    private final Map<String, AliwyGateway.GatewayRoute> wssModels = new ConcurrentHashMap<>();
    /**
     * userPhoneId to that phone's tickets JSON array string; this map is what saveTicketsToSp
     * writes out in full each time.
     */
    private final Map<String, String> ticketsByPhone = new ConcurrentHashMap<>();
    /**
     * Set by init when nothing was loaded; onLicenseCacheReady resets it to false, so its license
     * scan runs at most once per init that found no tickets.
     */
    private volatile boolean cacheEmpty = false;

    public boolean checkIsAliGatewayById(String userPhoneId){
        // A phone with no cached license counts as not a gateway phone.
        Bundle data = LicenseCache.getInstance().getLicense(userPhoneId);
        if (data != null) {
            return checkIsAliGateway(data);
        }
        Log.info(TAG, "checkIsAliGateway false");
        return false;
    }

    public boolean checkIsAliGateway(Bundle data){
        if (data != null) {
            int supplierType = data.getInt("supplierType", -1);
            if (supplierType == SupplierType.ALI_EDG_CLOUD.getValue()) {
                Log.info(TAG, "checkIsAliGateway true");
                return true;
            }
        }
        Log.info(TAG, "checkIsAliGateway false");
        return false;
    }

    private AliWyCloudAdapter() {
    }

    /**
     * Lazy holder: INSTANCE is built when Holder is first initialized, which happens on the first
     * getInstance call.
     */
    public static class Holder {
        private static final AliWyCloudAdapter INSTANCE = new AliWyCloudAdapter();

        public static AliWyCloudAdapter getInstance() {
            return INSTANCE;
        }
    }

    public static final AliWyCloudAdapter getInstance() {
        return Holder.getInstance();
    }

    /**
     * Null until init runs; saveTicketsToSp checks it before each write, so tickets pushed earlier
     * stay in memory only.
     */
    private SharedPreferences prefs;
    public void init(Context context) {
        try {
            Log.info(TAG, "init aliWyTickets start");
            // Cleared first so a repeated init keeps only what is currently stored.
            ticketsByPhone.clear();
            String spName = context.getPackageName() + "_aliWyCache";
            prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            String ticketsJsonStr = CacheUtils.getInstance()
                    .readString(true, prefs, ALI_WY_TICKETS);
            Log.info(TAG, "init aliWyTickets  " + !TextUtils.isEmpty(ticketsJsonStr));
            if (!TextUtils.isEmpty(ticketsJsonStr)) {
                // Expected shape is what saveTicketsToSp writes, e.g.
                // [{"userPhoneId":"p1","tickets":"[...]"}], which gives ticketsByPhone p1 ->
                // "[...]", adds p1 to aliWyPhoneIds and builds p1's route.
                JSONArray jsonArray = new JSONArray(ticketsJsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        // getString throws if a key is missing; the catch below then ends the
                        // loop, keeps the earlier entries and skips the cacheEmpty update, so the
                        // flag keeps its old value.
                        String userPhoneId = jsonObject.getString(USER_PHONE_ID);
                        String tickets = jsonObject.getString(TICKETS_KEY);
                        ticketsByPhone.put(userPhoneId, tickets);
                        addSupplierTypeAliWy(jsonObject.getString(USER_PHONE_ID));
                        createWssSocketModel(userPhoneId, tickets);
                    }
                }
            }
            cacheEmpty = ticketsByPhone.isEmpty();
            Log.info(TAG, "init aliWyTickets end, cache empty = " + cacheEmpty);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent callers write whole snapshots one at a time rather than
     * interleaving.
     */
    private synchronized void saveTicketsToSp() {
        try {
            // When the map is empty an empty array is written, so removing the last ticket does
            // not leave the previous JSON in preferences.
            if (ticketsByPhone.isEmpty() && prefs != null) {
                CacheUtils.getInstance().writeString(true, prefs, ALI_WY_TICKETS, new JSONArray().toString());
            }
            if (ticketsByPhone.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<String, String> entry : ticketsByPhone.entrySet()) {
                    if (entry != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // Entries with an empty id or ticket are dropped; if every entry is
                            // dropped the result is "[]", which is still written because it is not
                            // empty.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                jsonObject.put(USER_PHONE_ID, key);
                                jsonObject.put(TICKETS_KEY, value);
                                jsonArray.put(jsonObject);
                            }
                        } catch (JSONException e) {
                            Log.error(TAG, "saveToSpData jsonObject error  " + e);
                        }
                    }
                }
                String jsonStr = jsonArray.toString();
                if (prefs != null && !TextUtils.isEmpty(jsonStr)) {
                    CacheUtils.getInstance().writeString(true, prefs, ALI_WY_TICKETS, jsonStr);
                }
                Log.info(TAG, "saveToSpData END jsonArray  " + jsonArray.length());
            }
        } catch (Exception e) {
            Log.error(TAG, "saveToSpData error  " + e);
        }
    }

    /**
     * Only acts after an init that loaded nothing. For each cached license of the gateway supplier
     * type that has no tickets, it starts an asynchronous refetch.
     */
    public void onLicenseCacheReady() {
        if (!cacheEmpty) {
            return;
        }
        cacheEmpty = false;
        Log.info(TAG, "onLicenseCacheReady - checking for Ali Wy devices");
        try {
            Set<String> userPhoneIds = LicenseCache.getInstance().getUserPhoneIds();
            for (String userPhoneId : userPhoneIds) {
                if (checkIsAliGatewayById(userPhoneId)) {
                    String tickets = getTickets(userPhoneId);
                    if (TextUtils.isEmpty(tickets)) {
                        Bundle data = LicenseCache.getInstance().getLicense(userPhoneId);
                        if (data != null) refreshTickets(data);
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "onLicenseCacheReady error: " + e.getMessage());
        }
    }

    /**
     * Returns null for an unknown phone; callers treat null and "" alike through
     * TextUtils.isEmpty.
     */
    public synchronized String getTickets(String userPhoneId) {
        return ticketsByPhone.get(userPhoneId);
    }

    private void refreshTickets(Bundle data) {
        // Runs off the calling thread. The request call does not return tickets; the route is
        // built only if tickets for the phone are in ticketsByPhone by the time it returns.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String userPhoneId = data.getString(USER_PHONE_ID);
                    HttpApiDispatch.reqGetAliCloudGatewayTicket(data);
                    String tickets = getTickets(userPhoneId);
                    if (!TextUtils.isEmpty(tickets)) {
                        createWssSocketModel(userPhoneId, tickets);
                    }
                } catch (Exception e) {
                    Log.error(TAG, "refreshTicketsAsync failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * True only for a gateway-type bundle with a non-empty userPhoneId and no stored tickets; a
     * null bundle, another supplier type or a missing id all give false.
     */
    public synchronized boolean checkTicketsIsNotExist(Bundle data){
        if (data == null){
            Log.error(TAG, "checkTicketsIsNotExist bundle is null");
            return false;
        }
        boolean isNotExist = false;
        if (checkIsAliGateway(data)) {
            String userPhoneId = data.getString(USER_PHONE_ID);
            if (!TextUtils.isEmpty(userPhoneId)) {
                String tickets = getTickets(userPhoneId);
                isNotExist = TextUtils.isEmpty(tickets);
                Log.info(TAG, "checkAliTicketsIsNotExist userPhoneId " + userPhoneId + " isNotExist " + isNotExist);
            }
        }
        return isNotExist;
    }

    public synchronized void addSupplierTypeAliWy(String userPhoneId){
        Log.info(TAG, "addSupplierTypeAliWy userPhoneId " + userPhoneId);
        // HashSet is not thread-safe, so every access goes through synchronized methods; adding a
        // phone twice has no effect.
        aliWyPhoneIds.add(userPhoneId);
    }

    /**
     * Ticket and route are removed together and the file is rewritten, so a later init will not
     * reload them. aliWyPhoneIds is left as is, so isSupplierTypeAliWy stays true for this phone.
     */
    public synchronized void removeTickets(String userPhoneId){
        ticketsByPhone.remove(userPhoneId);
        wssModels.remove(userPhoneId);
        saveTicketsToSp();
    }

    private Set<String> aliWyPhoneIds = new HashSet<>();
    public synchronized boolean isSupplierTypeAliWy(String userPhoneId){
        // A phone counts if it was ever added this session or currently has tickets.
        boolean isAliWy = aliWyPhoneIds.contains(userPhoneId) || !TextUtils.isEmpty(getTickets(userPhoneId));
        Log.info(TAG, "isSupplierTypeAliWy userPhoneId " + userPhoneId + " isAliWy " + isAliWy);
        return isAliWy;
    }

    public boolean isAliEdgSupplierType(int supplierType){
        return supplierType == SupplierType.ALI_EDG_CLOUD.getValue();
    }

    private void setupAliWyCallback() {
        Log.debug(TAG, "onAliWySetupCallback start ");
        // Maps gateway errors before reporting them through
        // CloudAppClientInternal.callbackFailure, e.g. 7102 becomes 5021337; unlisted codes pass
        // through unchanged.
        AliwyGateway.getInstance().setErrorListener(new AliwyGateway.GatewayErrorListener() {
            @Override
            public void onGatewayError(int error, String reason) {
                Log.error(TAG, "onGatewayError error " + error + " reason " + reason);
                int errorCode = error;
                // Code 13 clears the phone's tickets, route and license, then refetches tickets
                // asynchronously. Code 7100 below clears the same data but does not refetch. Both
                // report 5021335.
                if (errorCode == 13) {
                    Log.info(TAG, "onGatewayError token expired (errCode=13), clearing and refreshing");
                    // The affected phone comes from PlayerLauncher's current bundle; if that is
                    // null, nothing is cleared but the mapped code is still reported.
                    Bundle data = PlayerLauncher.getInstance().getBundle();
                    if (data != null) {
                        String phoneId = data.getString(USER_PHONE_ID);
                        removeTickets(phoneId);
                        LicenseCache.getInstance().removeLicense(data);
                        refreshTickets(data);
                    }
                    errorCode = 5021335;
                } else if (errorCode == 7100) {
                    Bundle data = PlayerLauncher.getInstance().getBundle();
                    if (data != null) {
                        Log.info(TAG, "onGatewayError 7100 removeLicense ");
                        String userPhoneId = data.getString(USER_PHONE_ID);
                        removeTickets(userPhoneId);
                        LicenseCache.getInstance().removeLicense(data);
                    }
                    errorCode = 5021335;
                } else if (errorCode == 7101) {
                    errorCode = 5021336;
                } else if (errorCode == 7102) {
                    errorCode = 5021337;
                } else if (errorCode == 7103) {
                    errorCode = 5021338;
                } else if (errorCode == 7104) {
                    errorCode = 5021339;
                }
                CloudAppClientInternal.callbackFailure(errorCode, reason);
            }
        });
    }

    /**
     * Silently creates/refreshes AliWy wss socket model for screenshot reuse.
     */
    public synchronized void initForScreenshot(String userPhoneId, String deviceId, JSONArray ticketJsonArray) {
        try {
            // Rejects an empty id and a null or empty ticket array before touching the shared
            // gateway.
            if (TextUtils.isEmpty(userPhoneId) || ticketJsonArray == null || ticketJsonArray.length() == 0) {
                Log.error(TAG, "initForScreenshot params invalid");
                return;
            }
            // Initializing the shared AliwyGateway is what makes getAddress return this phone's
            // gateway address. The tickets are not put into ticketsByPhone, so only the route is
            // cached.
            AliwyGateway.getInstance().initialize(ticketJsonArray);
            String aliGwAddr = AliwyGateway.getInstance().getAddress();
            if (TextUtils.isEmpty(aliGwAddr)) {
                Log.error(TAG, "initForScreenshot aliGwAddress is empty, userPhoneId=" + userPhoneId);
                return;
            }
            createWssSocketModel(userPhoneId, ticketJsonArray.toString());

            // Store the gateway address and port for this phone.
            int auxPort = getAliGwWssPort(userPhoneId);
            // A result of 0 means no route was built, for example when the tickets failed to
            // parse, so nothing is recorded.
            if (auxPort <= 0) {
                Log.error(TAG, "initForScreenshot auxPort invalid: " + auxPort + ", userPhoneId=" + userPhoneId);
                return;
            }
            SpUtils.addUserPhoneInfo(userPhoneId, aliGwAddr, auxPort, deviceId);
            Log.debug(TAG, "initForScreenshot success userPhoneId=" + userPhoneId
                    + " address=" + aliGwAddr + " port=" + auxPort);
        } catch (Exception e) {
            Log.error(TAG, "initForScreenshot fail: " + android.util.Log.getStackTraceString(e));
        }
    }

    public synchronized boolean aliGatewaySetup(Bundle data){
        try {
            // Resets the shared gateway first, so a call for a non-gateway bundle or a phone
            // without tickets still leaves it initialized with null.
            AliwyGateway.getInstance().initialize((JSONArray) null);
            if (checkIsAliGateway(data)) {
                String userPhoneId =  data.getString(USER_PHONE_ID);
                String deviceId = data.getString("deviceId");
                // getBoolean defaults to false, so a bundle without cacheLaunch is treated as a
                // fresh launch.
                boolean isCacheLaunch = data.getBoolean("cacheLaunch");
                String ticketsString = getTickets(userPhoneId);
                Log.info(TAG, "aliGatewaySetup isCacheLaunch " + isCacheLaunch + ", tickets is not null ? " + TextUtils.isEmpty(ticketsString));
                if (!TextUtils.isEmpty(ticketsString)) {
                    Log.debug(TAG, "aliGatewaySetup tickets --- START ---");
                    // The error listener is registered before the gateway is initialized with this
                    // phone's tickets.
                    setupAliWyCallback();
                    AliwyGateway.getInstance().initialize(new JSONArray(ticketsString));
                    String aliGwAddress =  AliwyGateway.getInstance().getAddress();
                    // Two ports are involved: "aport" comes from the shared gateway at index 0,
                    // while the port saved to SpUtils comes from the phone's route at index 1 via
                    // getAliGwWssPort.
                    int auxPort =  AliwyGateway.getInstance().getPort(0);
                    data.putString("address", aliGwAddress);
                    data.putInt("aport", auxPort);
                    ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.LAUNCH_ALIWY_SETUP, data, 5021333, "success");
                    // Built after the address is read, so getAliGwWssPort below sees the route
                    // made from these same tickets.
                    createWssSocketModel(userPhoneId, ticketsString);
                    // Only a non-cache launch stores the now address-bearing bundle in
                    // LicenseCache and records the phone's address, wss port and deviceId.
                    if (!isCacheLaunch) {
                        LicenseCache.getInstance().putLicense(userPhoneId, data);
                        SpUtils.addUserPhoneInfo(userPhoneId, data.getString("address"), getAliGwWssPort(userPhoneId), deviceId);
                    }
                    return true;
                } else {
                    Log.error(TAG, "aliGatewaySetup tickets is null");
                    ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.LAUNCH_ALIWY_SETUP, data, 5021333, "failed ticket is empty");
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "aliGatewaySetup error " + e.getMessage());
            ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.LAUNCH_ALIWY_SETUP, data, 5021333, "failed");
        }
        return false;
    }

    /**
     * A null array does nothing. Otherwise the tickets replace any earlier ones for the phone and
     * are persisted. The route is not built here; aliGatewaySetup or getAliGwWssSocket builds it
     * later.
     */
    public synchronized void pushAliWyTicket(Bundle data, JSONArray jsonArray, String deviceId, String channelId){
        if(jsonArray != null){
            try {
                Log.info(TAG, "pushAliWyTicket tickets --- START ---");
                String ticketsString = jsonArray.toString();
                String userPhoneId = data.getString(USER_PHONE_ID);
                ticketsByPhone.put(userPhoneId, ticketsString);
                Log.info(TAG, "pushAliWyTicket tickets --- END ---");
                saveTicketsToSp();

                addSupplierTypeAliWy(userPhoneId);
            } catch (Exception ex){
                Log.error(TAG, "pushAliWyTicket error " + ex.getMessage());
            }
        }
    }

    /**
     * On empty arguments or a parse or load failure, any existing route for the phone is left in
     * place.
     */
    private void createWssSocketModel(String userPhoneId,String ticketsString ) {
        try {
            Log.info(TAG, "Nora createWssSocketModel userPhoneId = " + userPhoneId);
            if (!TextUtils.isEmpty(userPhoneId) && !TextUtils.isEmpty(ticketsString)) {
                AliwyGateway.GatewayRoute wssSocketModel = new AliwyGateway.GatewayRoute();
                wssSocketModel.load(userPhoneId, new JSONArray(ticketsString));
                Log.info(TAG, "createWssSocketModel success userPhoneId = " + userPhoneId);
                wssModels.put(userPhoneId, wssSocketModel);
            } else {
                Log.error(TAG, "createWssSocketModel error userPhoneId is null or tickets is null");
            }
        } catch (Exception ex){
            Log.error(TAG, "createWssSocketModel error " + ex.getMessage());
        }
    }

    /**
     * Returns 0 when the phone has no route or reading the port throws.
     */
    public int getAliGwWssPort(String userPhoneId){
        int port = 0;
        try {
            AliwyGateway.GatewayRoute model = wssModels.get(userPhoneId);
            if (model != null) {
                port = model.getPort(1);
                Log.info(TAG, "getAliGwWssPort success userPhoneId = " + userPhoneId + ", port " + port);
            }
        } catch (Exception ex){
            Log.error(TAG, "getAliGwWssPort error " + ex.getMessage());
        }
        return port;
    }

    /**
     * If no route exists yet, one is built from the stored tickets first. Returns null when there
     * are no tickets, the connect call yields null, or anything throws.
     */
    public Socket getAliGwWssSocket(String userPhoneId){
        Socket socket = null;
        try {
            AliwyGateway.GatewayRoute model = wssModels.get(userPhoneId);
            if (model == null) {
                String ticketsString = getTickets(userPhoneId);
                if (!TextUtils.isEmpty(ticketsString)) {
                    createWssSocketModel(userPhoneId, ticketsString);
                    model = wssModels.get(userPhoneId);
                }
                if (model == null) {
                    Log.warn(TAG, "getAliGwWssSocket lazy creation failed, userPhoneId=" + userPhoneId);
                }
            }
            if (model != null) {
                // The 15000 timeout is passed straight to the route's connect call, which opens
                // the socket.
                socket = model.connect(15000);
                if (socket != null) {
                    Log.info(TAG, "getAliGwWssSocket success userPhoneId = " + userPhoneId);
                } else {
                    Log.info(TAG, "getAliGwWssSocket failed, removed expired ticket for " + userPhoneId);
                }
            }
        } catch (Exception ex){
            Log.error(TAG, "getAliGwWssSocket error " + ex.getMessage());
        }
        return socket;
    }
}
