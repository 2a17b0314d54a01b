/*
 * Decides which worker domain the SDK should use and updates HttpConfig when the current one
 * fails. The probes build on each other: isNetworkAvailable and isDomainResolvable feed
 * resolveDomain, and isUrlAccessible adds a HEAD request for a domain that differs from the
 * configured one. checkWorkerDomainAvailable runs these checks on a ThreadPool thread and walks a
 * fallback chain: the given domain, then the cached locally available domain, then the first
 * resolvable backup top domain, through which a new worker domain is requested with retries.
 * Results go to HttpConfig, DomainCache and the IRequestListener, either as success or as a JSON
 * error. The singleton also keeps the fragment and a copy of the options Bundle set by
 * setFragment.
 */
package com.zallevan.client.request.cpc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.cache.DomainCache;
import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.SdkConfigHelper;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.api.core.ssl.SslHelper;
import com.sq.sdk.cloudgame.R;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpDomainHelper {

    /**
     * Counts how many times no backup top domain could be found; it is only ever incremented, and
     * once it reaches cbTopDomainNameUnavailableLimitCount the reported error code switches from
     * 5021306 to 5021307.
     */
    private int topDomainFailCount = 0;

    private HttpDomainHelper() {
    }

    public enum RespType {
        RESOLVE_SUCCESS,
        NOT_NETWORK,
        RESOLVE_FAIL
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first loaded, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        private static final HttpDomainHelper INSTANCE = new HttpDomainHelper();

        public static HttpDomainHelper getInstance() {
            return INSTANCE;
        }
    }

    public static HttpDomainHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 检查本地网络是否可用，检查出错时视为可用
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            boolean networkAvailable = false;
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager counts as no network, unlike an exception, which falls
            // through to the final return true.
            if (cm == null) {
                return false;
            }
            // From API 23 the active Network's capabilities must include INTERNET; older releases
            // only check that the active NetworkInfo is connected or connecting.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network == null) {
                    return networkAvailable;
                }
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                if (networkCapabilities == null) {
                    return networkAvailable;
                }
                if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return networkAvailable;
                }
                return true;
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            Log.error("DomainHelper", "isNetworkAvailable error " + e.getMessage());
        }
        return true;
    }

    /**
     * host域名是否能解析
     */
    public boolean isDomainResolvable(String hostName) {
        try {
            if (hostName == null || hostName.isEmpty()) {
                Log.info("DomainHelper", "Domain is null or empty");
                return false;
            }
            // A value with a scheme is parsed as a URL and reduced to its host, dropping any path,
            // while a bare host is only trimmed.
            if (hostName.startsWith("http://") || hostName.startsWith("https://")) {
                URL url = new URL(hostName);
                hostName = url.getHost();
            } else {
                hostName = hostName.trim();
            }
            // Any failure, including UnknownHostException or a malformed URL, lands in the catch
            // and returns false.
            InetAddress address = InetAddress.getByName(hostName);
            Log.info("DomainHelper", "isDomainResolvable : " + address.getHostAddress());
            return !address.getHostAddress().isEmpty();
        } catch (Exception e) {
            Log.error("DomainHelper", "isDomainResolvable failed " + hostName + ", " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * host域名连接 + 指定接口连接是否正常
     * 域名无法解析或超时视为不可用，其他异常视为可用
     */
    public boolean isUrlAccessible(String domainName, String url) {
        HttpURLConnection conn = null;
        try {
            if (TextUtils.isEmpty(url)) {
                // With no path given, the maintenance-check endpoint is probed.
                url = "/sc/cp//clientapi/cp/v1/user/device/checkIsMaintenance";
            }
            if (domainName == null || domainName.isEmpty()) {
                Log.info("DomainHelper", "isUrlAccessible Domain is null or empty");
                return false;
            }
            String apiUrl = domainName + url;
            // A domain without an http prefix is sent over https; one that already carries a
            // scheme is used as given.
            if (!domainName.startsWith("http")) {
                apiUrl = "https://" + domainName + url;
            }
            Log.info("DomainHelper", "isUrlAccessible apiUrl is " + apiUrl);
            URL history = new URL(apiUrl);
            conn = (HttpURLConnection) history.openConnection();
            // Only HTTPS connections get the SslHelper configuration.
            if (conn instanceof HttpsURLConnection) {
                SslHelper.getInstance().applyTo((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(SdkConfigHelper.sdkInitConfig.httpTimeout);
            conn.setReadTimeout(SdkConfigHelper.sdkInitConfig.httpReadTimeout);
            // HEAD asks for the status only; the timeouts come from the same SDK config that
            // HttpConfig reads.
            conn.setRequestMethod("HEAD");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setDoOutput(false);
            conn.setDoInput(true);
            boolean isUrlOk = false;
            conn.connect();
            int responseCode = conn.getResponseCode();
            Log.info("DomainHelper", "isUrlAccessible responseCode is " + responseCode);
            // Only 404, 502 and 504 count as unreachable; any other status, including 401 or 500,
            // means the server answered, so the URL is treated as accessible.
            switch (responseCode) {
                case HttpURLConnection.HTTP_NOT_FOUND: case HttpURLConnection.HTTP_BAD_GATEWAY: case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    break;
                default:
                    isUrlOk = true;
                    break;
            }
            return isUrlOk;
        } catch (UnknownHostException e) {
            Log.error("DomainHelper", "isUrlAccessible: UnknownHostException " + e.getMessage());
        } catch (SocketTimeoutException e) {
            Log.info("DomainHelper", "isUrlAccessible: SocketTimeoutException "+e.getMessage());
        } catch (Exception e) {
            Log.info("DomainHelper", "isUrlAccessible failed " + e.getMessage());
            return true;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }


    /**
     * The network is checked before DNS, so without a network the result is NOT_NETWORK even for a
     * resolvable host.
     */
    public RespType resolveDomain(Context context, String bakTopDomainName) {
        if (!isNetworkAvailable(context)) {
            return RespType.NOT_NETWORK;
        }
        if (!isDomainResolvable(bakTopDomainName)) {
            return RespType.RESOLVE_FAIL;
        }
        return RespType.RESOLVE_SUCCESS;
    }

    private String findBakTopDomainName(Context mContext) {
        Log.info("DomainHelper", "findBakTopDomainName begin ");
        // Candidates are tried in the cache's order and the first one that resolves is returned; a
        // null, empty or all-failing list gives an empty string, which callers test with
        // TextUtils.isEmpty.
        List<String> topDomainNames = DomainCache.getInstance().getBakDomains();
        if (topDomainNames != null && !topDomainNames.isEmpty()) {
            for (String topDomain : topDomainNames) {
                RespType respType = resolveDomain(mContext, topDomain);
                if (respType == RespType.RESOLVE_SUCCESS) {
                    Log.info("DomainHelper", "success to findBakTopDomainName: " + topDomain);
                    return topDomain;
                }
            }
        }
        return "";
    }

    /**
     * Produces, for example, {"code":5021305,"message":...}; on JSONException the caller gets an
     * empty string instead.
     */
    private static String buildErrorMsg(int code, String message) {
        try {
            JSONObject jsonError = new JSONObject();
            jsonError.put("code", code);
            jsonError.put("message", message);
            return jsonError.toString();
        } catch (JSONException e) {
            Log.info("DomainHelper", "createErrorMsg " + e.getMessage());
        }
        return "";
    }

    private PlayerFragment playerFragment;

    private Bundle bundle;

    /**
     * A null options clears the stored bundle; otherwise a new Bundle holding the same mappings is
     * kept, so later puts on the caller's bundle do not show up here.
     */
    public void setFragment(PlayerFragment fragment, Bundle options) {
        this.playerFragment = fragment;
        this.bundle = options == null ? null : new Bundle(options);
    }

    public PlayerFragment getPlayerFragment() {
        return playerFragment;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * 检查域名是否可用以及是否通
     * @param fromCall int 调用来源，为0时在域名可用后重新请求SDK初始化配置
     * @param context Context
     * @param http_domain String domain，为空时使用当前配置的域名
     * @param userId String userId
     * @param callback IRequestListener callback
     */
    public synchronized void checkWorkerDomainAvailable(final int fromCall, final Context context, final String http_domain, final String userId, final IRequestListener callback) {
        // The lock covers only this method body; the checks themselves run later on a ThreadPool
        // thread, and the callback is called from that thread. With cpcApi off, nothing is checked
        // and success is reported at once on the caller's thread.
        Log.info("DomainHelper", "checkWorkerDomainAvailable begin  IS_CPC_API "+ CloudAppClientInternal.ApiSwitches.cpcApi);
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String domain = http_domain;
                    // An empty http_domain falls back to the configured domain, which always comes
                    // back with a scheme.
                    if (TextUtils.isEmpty(domain)) {
                        domain = HttpConfig.getHttpDomain();
                    }
                    RespType respType = getInstance().resolveDomain(context, domain);
                    Log.info("DomainHelper", "checkWorkerDomainAvailable respType " + respType+" fromCall "+fromCall+" domain "+domain);
                    // No network ends the check at once with code 5021305; no fallback domains are
                    // tried.
                    if (respType.equals(RespType.NOT_NETWORK)) {
                        Log.info("DomainHelper", " checkWorkerDomainAvailable NOT NETWORK fail " + ", fromCall " + fromCall);
                        if (callback != null) {
                            callback.onError(buildErrorMsg(5021305, context.getString(R.string.streamsdk_network_unavailable)));
                        }
                        return;
                    }
                    if (RespType.RESOLVE_SUCCESS == respType) {
                        boolean isSameWorkerDomain = HttpConfig.getHttpDomain().equals(domain);
                        Log.info("DomainHelper", " checkWorkerDomainAvailable RESOLVE_SUCCESS success " + ", fromCall " + fromCall+", isSameWorkerDomain "+isSameWorkerDomain);
                        if (!isSameWorkerDomain) {
                            // double check is available, when domain interval is not same.
                            boolean isNewWorkerUrlAccessible = getInstance().isUrlAccessible(domain, null);
                            Log.info("DomainHelper", "checkWorkerDomainAvailable isNewWorkerUrlAccessible "+isNewWorkerUrlAccessible);
                            // An accessible new domain becomes both the current environment's
                            // domain and the cached locally available worker domain; unlike the
                            // same-domain path, this one does not send reqSdkInitConfig.
                            if (isNewWorkerUrlAccessible) {
                                HttpConfig.updateHttpDomainNameWithCloudEnv(domain, HttpConfig.getCloudEnv());
                                DomainCache.getInstance().setLocalAvailableWorkerDomain(domain);
                                if (callback != null) {
                                    callback.onSuccess("success");
                                }
                                return;
                            }
                            // A new domain that resolves but is not accessible is treated like a
                            // DNS failure, so the fallback chain below runs.
                            respType = RespType.RESOLVE_FAIL;
                        }
                        Log.info("DomainHelper", "checkWorkerDomainAvailable double check respType " + respType + ", isSameWorkerDomain " + isSameWorkerDomain);
                        if (RespType.RESOLVE_SUCCESS == respType) {
                            // Only fromCall 0 re-requests the SDK init config; the callback gets
                            // success either way.
                            if (fromCall == 0) {
                                HttpApiDispatch.reqSdkInitConfig();
                            }
                            if (callback != null) {
                                callback.onSuccess("success");
                            }
                            return;
                        }
                    }
                    if (RespType.RESOLVE_FAIL == respType) {
                        // First fallback: the domain last cached as locally available, or else the
                        // configured domain; if it resolves, it is written to HttpConfig but not
                        // to the cache, and no HEAD check is made.
                        String localAvailableWorkerDomain = DomainCache.getInstance().getLocalAvailableWorkerDomain();
                        if (TextUtils.isEmpty(localAvailableWorkerDomain)) {
                            localAvailableWorkerDomain = HttpConfig.getHttpDomain();
                        }
                        Log.info("DomainHelper", "checkWorkerDomainAvailable localAvailableWorkerDomain " + localAvailableWorkerDomain);
                        if (!TextUtils.isEmpty(localAvailableWorkerDomain)) {
                            respType = getInstance().resolveDomain(context, localAvailableWorkerDomain);
                            if (RespType.RESOLVE_SUCCESS == respType) {
                                HttpConfig.updateHttpDomainNameWithCloudEnv(localAvailableWorkerDomain, HttpConfig.getCloudEnv());
                                Log.info("DomainHelper", "checkWorkerDomainAvailable success to update worker domain by local available " + localAvailableWorkerDomain + " fromCall " + fromCall);
                                if (callback != null) {
                                    callback.onSuccess("success");
                                }
                                return;
                            }
                        }
                        // resolve is fail, get the new worker domain by top backup domain r try to get new worker domain.
                        Log.info("DomainHelper", "checkWorkerDomainAvailable fail, try to get new worker domain by top backup domain , fromCall " + fromCall);
                        // Requesting a new worker domain needs a userId; without one, the check
                        // fails with 5021001.
                        if (TextUtils.isEmpty(userId)) {
                            Log.info("DomainHelper", "checkWorkerDomainAvailable not to do, the userId is NULL , fromCall " + fromCall);
                            if (callback != null) {
                                callback.onError(buildErrorMsg(5021001, context.getString(R.string.streamsdk_dialog_msg_not_userid)));
                            }
                            return;
                        }
                        String bakTopDomainName = getInstance().findBakTopDomainName(context);
                        if (TextUtils.isEmpty(bakTopDomainName)) {
                            Log.info("DomainHelper", "checkWorkerDomainAvailable fail, findBakTopDomainName is NULL , fromCall " + fromCall);
                            // With a limit of 3, for example, the first three failures report
                            // 5021306 and the fourth and later ones 5021307, because the count is
                            // compared before it is incremented.
                            if (topDomainFailCount < SdkConfigHelper.sdkInitConfig.cbTopDomainNameUnavailableLimitCount) {
                                if (callback != null) {
                                    callback.onError(buildErrorMsg(5021306, context.getString(R.string.streamsdk_dialog_core_fatal)));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(buildErrorMsg(5021307, context.getString(R.string.streamsdk_dialog_api_msg_connect_failed)));
                                }
                            }
                            topDomainFailCount++;
                            return;
                        }
                        // The backup top domain becomes the current environment's domain before
                        // the new worker domain is requested; this call returns false only if the
                        // update threw, and the request below runs only when it returns true.
                        boolean isUpdateBakDomainToHttpCfg = HttpConfig.updateHttpDomainNameWithCloudEnv(bakTopDomainName, HttpConfig.getCloudEnv());
                        Log.info("DomainHelper", "checkWorkerDomainAvailable bakTopDomainName: " + bakTopDomainName + ", isUpdateBakDomainToHttpCfg: " + isUpdateBakDomainToHttpCfg + ", fromCall " + fromCall);
                        if (isUpdateBakDomainToHttpCfg) {
                            try {
                                // Starts at retry count 0, so up to the retry max count plus one
                                // requests are made.
                                String newWorkerDomain = httpReqNewWorkerDomainName(userId, 0, SdkConfigHelper.sdkInitConfig.httpApiGetNewWorkerDomainFailRetryMaxCount, SdkConfigHelper.sdkInitConfig.httpApiGetNewWorkerDomainFailRetryInterval);
                                // An empty result and an unresolvable new domain both raise
                                // ForceCloseException 5021307, which the catch below handles.
                                if (TextUtils.isEmpty(newWorkerDomain)) {
                                    Log.info("DomainHelper", "reqGetUserWorkerDomainByBakTopDomainName fail, newWorkerDomain is NULL , fromCall " + fromCall);
                                    throw new ForceCloseException(5021307,
                                            context.getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                }
                                if (getInstance().resolveDomain(context, newWorkerDomain) != RespType.RESOLVE_SUCCESS) {
                                    Log.info("DomainHelper", "reqGetUserWorkerDomainByBakTopDomainName fail, newWorkerDomain is not available , fromCall " + fromCall + ", " + newWorkerDomain);
                                    throw new ForceCloseException(5021307,
                                            context.getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                }
                                // On success the backup top domain is replaced by the new worker
                                // domain, which is also cached, and the SDK init config is
                                // re-requested whatever fromCall is.
                                boolean isUpdateNewWorkerToHttpCfg = HttpConfig.updateHttpDomainNameWithCloudEnv(newWorkerDomain, HttpConfig.getCloudEnv());

                                DomainCache.getInstance().setLocalAvailableWorkerDomain(newWorkerDomain);
                                Log.info("DomainHelper", "checkWorkerDomainAvailable success, newWorkerDomain: " + newWorkerDomain + ", isUpdateNewWorkerToHttpCfg " + isUpdateNewWorkerToHttpCfg + ", fromCall " + fromCall);
                                HttpApiDispatch.reqSdkInitConfig();
                                if (callback != null) {
                                    callback.onSuccess("success");
                                }
                            } catch (Exception e) {
                                // Any failure, including an InterruptedException from the retry
                                // sleep, resets RequestManager and reports the
                                // ForceCloseException's own code and message, or 5021307 for any
                                // other exception.
                                RequestManager.getInstance().reset();
                                if (callback != null) {
                                    String errMsg = context.getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                    int errCode = 5021307;
                                    if (e instanceof ForceCloseException) {
                                        errCode = ((ForceCloseException) e).getErrCode();
                                        errMsg = ((ForceCloseException) e).getErrMsg();
                                    }
                                    callback.onError(buildErrorMsg(errCode, errMsg));
                                }
                            }
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess("success");
            }
        }
    }

    /**
     * 通过备用顶级域名请求用户的新worker域名，失败时按间隔重试，直到达到最大重试次数
     * @param userId String userId
     * @param failCount int 当前重试次数，为-1时不重试
     * @param maxRetryCount int 最大重试次数
     * @param interval long 每次重试前等待的毫秒数
     * @return String 新的worker域名，失败时为空字符串
     */
    private String httpReqNewWorkerDomainName(String userId, int failCount, int maxRetryCount, long interval) throws InterruptedException {
        // Retries by recursion, and only an exception triggers another attempt; an empty or null
        // domain is returned as it is. Example: failCount 0, maxRetryCount 2 and interval 1000
        // give at most three requests with 1000 ms sleeps between them, then an empty string.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            return HttpApiDispatch.reqGetUserWorkerDomainByBakTopDomainName(bundle);
        } catch (Exception e) {
            Log.info("DomainHelper", "httpReqNewWorkerDomainName fail, userId: " + userId+", retryCount: "+failCount+", maxCount: "+maxRetryCount+", onceWait: "+interval);
            // A failCount of -1 turns retries off; an interrupted sleep throws
            // InterruptedException out to the caller.
            if (-1 != failCount) {
                if (failCount < maxRetryCount) {
                    Thread.sleep(interval);
                    return httpReqNewWorkerDomainName(userId, failCount + 1, maxRetryCount, interval);
                }
            }
        }
        return "";
    }

}
