/*
 * Process-wide holder of lazily created API clients. SingletonHolder defers creating the one
 * RequestManager until first use. Each accessor builds its client on the first call from
 * HttpConfig values or the given arguments, initializes it once, and returns that same object
 * afterwards. reset drops clientApi, openApi and speedShieldRequest, so the next call rebuilds
 * them.
 */
package com.zallevan.client.request.cpc;

import com.zallevan.client.request.cpc.clientapi.ClientApi;
import com.zallevan.client.request.cpc.clientapi.ClientApiRequest;
import com.zallevan.client.request.cpc.openapi.OpenApiRequest;
import com.zallevan.client.request.cpc.openapi.OpenApiService;
import com.zallevan.client.request.cpc.speedshieldapi.SpeedShieldApi;
import com.zallevan.client.request.cpc.speedshieldapi.SpeedShieldApiImpl;
import com.zallevan.client.request.cpc.speedshieldapi.SpeedShieldRequest;
import com.zallevan.client.request.cpc.speedshieldapi.SpeedShieldRequestImpl;

public class RequestManager {

    public static class SingletonHolder {

        private static final RequestManager INSTANCE = new RequestManager();

        public static RequestManager getInstance() {
            return INSTANCE;
        }
    }

    public static RequestManager getInstance(){
        return SingletonHolder.getInstance();
    }

    private SpeedShieldRequest speedShieldRequest;

    private OpenApiService openApi;

    private SpeedShieldApi speedShieldApi;

    private ClientApi clientApi;


    private RequestManager() {
    }

    /**
     * Built with the app id, cloud environment and user id current at the first call;
     * initApiConfig runs once, right after construction.
     */
    public ClientApi clientApi() {
        if (clientApi == null) {
            clientApi = new ClientApiRequest(HttpConfig.getAppId(), HttpConfig.getCloudEnv(), HttpConfig.getUserId());
            clientApi.initApiConfig(HttpConfig.isLogEnabled());
        }
        return clientApi;
    }

    /**
     * Built with the app id, environment and domain from HttpConfig, then initialized once with
     * the HTTPS setting.
     */
    public OpenApiService openApi() {
        if (openApi == null) {
            openApi = new OpenApiRequest(HttpConfig.getAppId(), HttpConfig.getCloudEnv(), HttpConfig.getHttpDomain());
            openApi.init(HttpConfig.useHttps());
        }
        return openApi;
    }

    public void reset() {
        clientApi = null;
        openApi = null;
        speedShieldRequest = null;
    }

    /**
     * The arguments matter only on the first call after construction or reset; later calls return
     * the cached instance and ignore any new token or address values.
     */
    public SpeedShieldRequest getSpeedShieldRequest(String token, String vendorId,
                    String ipAddress, String regionLabels, String ipType, String requestId) {
        if (speedShieldRequest == null) {
            speedShieldRequest = new SpeedShieldRequestImpl(token, vendorId,
                    ipAddress, regionLabels, ipType, requestId);
            speedShieldRequest.initConfig(HttpConfig.useHttps());
        }
        return speedShieldRequest;
    }


    /**
     * Caches in the same way as getSpeedShieldRequest, but reset leaves this instance in place, so
     * the arguments of its first call stay in use afterwards.
     */
    public SpeedShieldApi getSpeedShieldApi(String token, String vendorId,
            String ipAddress, String regionLabels, String ipType, String requestId) {
        if (speedShieldApi == null) {
            speedShieldApi = new SpeedShieldApiImpl(token, vendorId,
                    ipAddress, regionLabels, ipType, requestId);
            speedShieldApi.initConfig(HttpConfig.useHttps());
        }
        return speedShieldApi;
    }
}
