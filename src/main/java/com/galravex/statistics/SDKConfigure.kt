/*
 * Sets up a game SDK for one or more app ids and owns the shared state it needs. preInit reads the
 * asset configuration into HttpConstant, registers a process lifecycle observer and pre-starts the
 * tripartite and APM services. Each init call checks its arguments, stores an InitParameter and
 * callback for the appId, and starts the OAID lookup, a one-time client IP request and a reserve
 * domain request. It then schedules main-thread messages: authentication after 600 ms and an OAID
 * fallback after 3000 ms. A successful authentication stores the reporting parameters and, for the
 * main app only, starts the login, pay, tripartite and APM services that exit, onPause and
 * onResume later forward to.
 */
package com.galravex.statistics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.ApmModuleInterface
import com.galravex.lib.authentication.LoginModuleInterface
import com.galravex.lib.authentication.PayModuleInterface
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.authentication.TripartiteModuleInterface
import com.galravex.lib.bean.AccessAppInfo
import com.galravex.lib.bean.InitParameter
import com.galravex.lib.bean.LoginParameter
import com.galravex.lib.bean.ReserveDomainParameter
import com.galravex.lib.bean.StatisticsParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.global.GlobalThreadPoolManager
import com.galravex.lib.global.GlobalTimerManager
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.net.domain.DomainType
import com.galravex.lib.oaid.OaidHelper
import com.galravex.lib.util.EncryptUtils
import com.galravex.lib.util.GMAppUtil
import com.galravex.lib.util.GMConfigureUtil
import com.galravex.lib.util.ProcessLifecycleObserver
import com.galravex.lib.util.TimeUtils
import com.galravex.lib.util.log.GMLogUtils
import com.galravex.statistics.bean.ClientIP
import com.galravex.statistics.bean.SdkAppraisalBean
import com.galravex.statistics.bean.StsTokenBean
import com.galravex.statistics.constant.StatisConstant
import com.galravex.statistics.listener.IInitCallback
import com.galravex.statistics.listener.InitError
import com.galravex.statistics.request.GetClientIPRequest
import com.galravex.statistics.request.ReserveDomainRequest
import com.galravex.statistics.request.SDKAppraisalRequest
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import json.JsonUtils2
import json.TypeReference
import org.json.JSONObject

object SDKConfigure {

    private const val TAG = "SDKConfigure"

    private const val SDK_INFO_FILENAME = "sdk_info.txt"

    private const val ENV_FILENAME = "env.json"

    private const val SYSTEM_DATE_ERROR = "您的设备系统时间异常，请更正后重新进入游戏！"

    /**
     * Bound to the main looper in the init block, so handleMessage always runs on the main thread
     * whatever thread called init. handleMessage casts msg.obj to String, so every message sent to
     * it must carry the appId as obj.
     */
    private val mHandler: Handler

    /**
     * Created lazily by putInitCallback and keyed by appId. A later init for the same appId with a
     * non-null callback replaces the earlier one.
     */
    private var mInitCallbackMap: MutableMap<String, IInitCallback>? = null

    /**
     * Set to true before the request is sent, so at most one client IP request runs per process,
     * for whichever appId calls init first, whether or not it succeeds.
     */
    var mHasGetClientIP = false

    @JvmStatic
    fun getSDKVersionName() = SDKConstant.VERSION_NAME

    /**
     * The service fields stay null until preInit or initOtherModule fills them. While null, exit,
     * onPause and onResume skip them without error.
     */
    private var apmService: ApmModuleInterface? = null

    private var loginService: LoginModuleInterface? = null

    private var payService: PayModuleInterface? = null

    private var tripartiteService: TripartiteModuleInterface? = null

    /**
     * Written by the OAID callback and read by the HANDLER_MSG_OAID_NOT_BACK message 3000 ms after
     * init, which decides whether the fallback lookup runs.
     */
    var mOAIDHasCallback: Boolean = false

    /**
     * Set on both the success and the failure path of the client IP request, so it means
     * "answered", not "IP known".
     */
    var mIPHasCallback: Boolean = false

    /**
     * Runs once for each preInit call. Each call adds a new observer. Foreground and background
     * events update GMAppUtil.isForeground and notify StatisConstant, and the reception event does
     * nothing.
     */
    private fun applicationOnCreate() {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        val lifecycle = lifecycleOwner.lifecycle

        val observer = ProcessLifecycleObserver()
        observer.inject(onReception = {
        }, onForeground = {
            StatisConstant.onReception()
            GMAppUtil.isForeground = true
        }, onBackground = {
            StatisConstant.onBackstage()
            GMAppUtil.isForeground = false
        })

        lifecycle.addObserver(observer)
    }

    private const val HANDLER_MSG_RULE = 0

    private const val HANDLER_MSG_OAID_NOT_BACK = 1

    /**
     * Runs on first access of SDKConfigure, before any of its methods, so mHandler is always
     * assigned before init posts to it.
     */
    init {
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val appId = msg.obj as String
                when (msg.what) {
                    HANDLER_MSG_OAID_NOT_BACK -> {
                        // The OAID callback arrived within the 3000 ms window, so no fallback is
                        // needed.
                        if (mOAIDHasCallback) {
                            return
                        }
                        Log.i("OaidHelper", "msa sdk长时间未回调或异常")
                        // The fallback OAID lookup runs only when the callback has not arrived
                        // within 3000 ms.
                        OaidHelper.getInstance().getSelfOaid()
                    }
                    HANDLER_MSG_RULE -> {
                        // Refreshes the device id before authentication, 600 ms after init, which
                        // gives the OAID callback time to arrive first.
                        DeviceInfoConstant.getDeviceId(SDKContextHolder.getContext())
                        authentication(appId)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 鉴权
     */
    private fun authentication(appId: String) {
        // The request body holds only the appid. The key is taken from the stored InitParameter by
        // the request itself or not used.
        val params = mutableMapOf<String, Any>()
        params["appid"] = appId

        val request = SDKAppraisalRequest(appId)
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<SdkAppraisalBean>>() {

            // Read once, when the callback object is built at authentication time. A callback
            // registered for this appId after that point is not the one notified.
            val callback = getInitCallback(appId)

            override fun onRequestSuccess(bean: ResponseBean<SdkAppraisalBean>?) {
                // On a null body or null data, both stored parameter sets for the appId are
                // removed, so the app must call init again before it can authenticate.
                if (bean == null) {
                    GMSDKUtil.removeInitParameter(appId)
                    GMSDKUtil.removeStatisticParameter(appId)
                    val error = InitError.AUTH_FAIL_RESPONSE
                    Log.e(TAG, "鉴权失败,$appId,${error.code},${error.msg}")
                    GMLogUtils.writeLog("auth fail,$appId,${error.code}")
                    callback?.initError(error.code, error.msg)
                    return
                }

                val data = bean.data
                if (data == null) {
                    GMSDKUtil.removeInitParameter(appId)
                    GMSDKUtil.removeStatisticParameter(appId)
                    val error = InitError.AUTH_FAIL_RESPONSE_DATA
                    Log.e(TAG, "鉴权失败,$appId,${error.code},${error.msg}")
                    GMLogUtils.writeLog("auth fail,$appId,${error.code}")
                    callback?.initError(error.code, error.msg)
                    return
                }

                // The first apply sets durationPeriod only when an InitParameter still exists. The
                // second apply runs only for a non-null parameter, and for the main app it records
                // MAIN_APP_ID and the pay sandbox flag. initOtherModule relies on MAIN_APP_ID
                // being set here.
                val initParameter = GMSDKUtil.getInitParameter(appId).apply {
                    this?.durationPeriod = data.durationPeriod
                }?.apply {
                    if (this.isMain) {
                        SDKConstant.MAIN_APP_ID = appId
                        SDKConstant.setPAY_SANDBOX(data.pay_sandbox)
                    }
                }

                // stsToken arrives AES-encrypted. It is decrypted with the STS key and then parsed
                // into StsTokenBean before any reporting field is filled.
                val stsTokenBean = JsonUtils2.fromJson<StsTokenBean>(
                    EncryptUtils.decryptForAES(
                        EncryptUtils.AES_KEY_STS_TOKEN, data.stsToken
                    ), object : TypeReference<StsTokenBean>() {})

                val statisticsParameter = StatisticsParameter()
                // A null or blank platform falls back to "aliyun". For example, platform ""
                // becomes null through ifBlank and then "aliyun". Any other unknown value leaves
                // statisticsParameter at its defaults, but it is still stored and inited is still
                // set.
                when (stsTokenBean.platform?.ifBlank { null } ?: "aliyun") {
                    "aliyun" -> {
                        // Kotlin's toString on a null value gives the text "null", so a missing
                        // token field is stored as that text, not as null.
                        statisticsParameter.aliYunSecurityToken =
                            stsTokenBean.securityToken.toString()
                        statisticsParameter.aliYunAccessKeyId = stsTokenBean.accessKeyId.toString()
                        statisticsParameter.aliYunAccessKeySecret =
                            stsTokenBean.accessKeySecret.toString()
                        statisticsParameter.aliYunProject = stsTokenBean.project.toString()
                        statisticsParameter.aliYunLogStore = stsTokenBean.logstore.toString()
                        statisticsParameter.aliYunEndpoint = stsTokenBean.endpoint.toString()
                        statisticsParameter.aliYunExpiration = stsTokenBean.expiration.toString()

                        statisticsParameter.reportPlatform = StatisticsParameter.Platform.ALI
                        statisticsParameter.statisticsUrl =
                            "https://" + statisticsParameter.aliYunProject + "." + statisticsParameter.aliYunEndpoint
                    }
                    "tencent" -> {
                        // credentials may be null. Then this?.token and the other credential
                        // fields become the text "null", while the region and topic come from the
                        // top-level bean.
                        stsTokenBean.credentials.apply {
                            statisticsParameter.tencentToken = this?.token.toString()
                            statisticsParameter.tencentRegion = stsTokenBean.endpoint.toString()
                            statisticsParameter.tencentTopicId = stsTokenBean.logstore.toString()
                            statisticsParameter.tencentSecretId = this?.tmpSecretId.toString()
                            statisticsParameter.tencentSecretKey = this?.tmpSecretKey.toString()
                        }
                        statisticsParameter.reportPlatform = StatisticsParameter.Platform.TENCENT
                        // Only the region forms the host here, unlike the "aliyun" branch, which
                        // prefixes the project.
                        statisticsParameter.statisticsUrl =
                            "https://" + statisticsParameter.tencentRegion
                    }
                    else -> {}
                }

                //设置上报参数
                GMSDKUtil.putStatisticParameter(appId, statisticsParameter)
                //初始化完成
                GMSDKUtil.inited = true
                // Marked only after the statistics parameters are stored, so anything that checks
                // isAuthSuc can already read them.
                initParameter?.apply {
                    isAuthSuc = true
                }

                StatisConstant.setDeviceStartAuth(appId)

                // Runs after MAIN_APP_ID is set above, because initOtherModule starts modules only
                // when appId equals MAIN_APP_ID.
                initOtherModule(data, appId)

                GMLogUtils.apply {
                    writeLog("auth suc,$appId,${bean.code},${bean.msg},${data.statistical},${data.login},${data.pay},${data.tripartite},${data.tracker},${data.netSampleRate},${data.vip_level},${data.crash},${data.pay_sandbox}")
                    sdkLog("鉴权成功,$appId")
                }

                // The success callback fires last, after every module has been started and logged.
                callback?.initSuccess()
            }

            // A failed request removes only the InitParameter and keeps any stored statistics
            // parameter, unlike the null-response branches above.
            override fun onRequestDefeat(data: ResponseBean<*>) {
                GMSDKUtil.removeInitParameter(appId)
                Log.e(TAG, "鉴权失败,$appId,${data.msg}")
                GMLogUtils.writeLog("auth fail,$appId,$data")
                // Server code 20046 has its message replaced by the device system time message
                // before it reaches the callback.
                if (20046 == data.code) {
                    data.msg = SYSTEM_DATE_ERROR
                }
                callback?.initError(data.code, data.msg)
            }
        })

        // Sent as a JSON POST body. The result arrives through the callback above.
        request.sendPostJsonRequest(params)
    }

    /**
     * 调用SDK的退出方法
     */
    @JvmStatic
    fun exit() {
        loginService?.exit()

        tripartiteService?.exit()

        StatisManager.exitGame()

        apmService?.exit()

        SDKServiceUtil.getSecurityService()?.exit()

        GlobalTimerManager.exit()
        GlobalThreadPoolManager.exit()
        GmDatabaseHelper.closeDatabase()
        SDKServiceUtil.getRTCViewService()?.exit()

        payService?.exit()
    }

    /**
     * Guarded by mHasGetClientIP, so repeated init calls for any appId do not resend the request.
     */
    private fun getClientIP(appId: String) {
        if (mHasGetClientIP) {
            return
        }
        mHasGetClientIP = true

        val request = GetClientIPRequest(appId)
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<ClientIP>>() {
            override fun onRequestSuccess(bean: ResponseBean<ClientIP>?) {
                super.onRequestSuccess(bean)
                // A missing body or IP becomes "", which is still stored and sent as the "ipv6"
                // header on later requests.
                val ipData = bean?.data?.ip ?: ""
                DeviceInfoConstant.apply {
                    setIPV6(ipData)
                    HttpRequestHelper.addHeader("ipv6", getIPV6())
                }
                mIPHasCallback = true
                StatisConstant.setDeviceStartIP()
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                super.onRequestDefeat(data)
                mIPHasCallback = true
                StatisConstant.setDeviceStartIP()
            }
        })
        request.sendGetZeroRequest()
    }

    /**
     * Returns null when no callback was ever registered or when none exists for this appId.
     */
    internal fun getInitCallback(appId: String): IInitCallback? {
        return if (mInitCallbackMap == null) null else mInitCallbackMap!![appId]
    }

    /**
     * Runs at most once per DomainType. A placeholder with isRdSuc set to true is stored before
     * the request. So if the request fails or returns no data, the placeholder stays with its
     * domain fields unset and no retry happens for that type.
     */
    private fun getReserveDomain(appId: String, type: DomainType) {
        val reserveDomainParameter = GMSDKUtil.getReserveDomainParameter(type)
        if (reserveDomainParameter != null && reserveDomainParameter.isRdSuc) {
            //此域名类型已获取过
            return
        }
        val parameter = ReserveDomainParameter()
        parameter.isRdSuc = true
        GMSDKUtil.putReserveDomainParameter(type, parameter)

        val reserveDomainRequest = ReserveDomainRequest(appId)
        reserveDomainRequest.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<ReserveDomainParameter>>() {
            override fun onRequestSuccess(bean: ResponseBean<ReserveDomainParameter>?) {
                val parameterResult = bean?.data ?: return
                // The fields are copied into the same placeholder object and stored again under
                // the same type.
                parameter.rule = parameterResult.rule
                parameter.user = parameterResult.user
                parameter.pay = parameterResult.pay
                parameter.unionPay = parameterResult.unionPay
                parameter.statistics = parameterResult.statistics
                parameter.security = parameterResult.security
                parameter.voice = parameterResult.voice
                GMSDKUtil.putReserveDomainParameter(type, parameter)
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
            }
        })
        reserveDomainRequest.sendGetZeroRequest()
    }

    /**
     * With a callback but no flag, this overload turns reserve domains on and takes the domain
     * type from HttpConstant.SDK_DOMAIN. That value is filled by initConfigureInfo in preInit, so
     * preInit should run first.
     */
    @JvmStatic
    fun init(context: Context, appId: String, appKey: String, channel: String,
             callback: IInitCallback?) {
        init(context,
            appId,
            appKey,
            channel,
            true,
            DomainType.fromValue(HttpConstant.SDK_DOMAIN),
            callback)
    }

    /**
     * Like the overload above, but enabledDomain defaults to false. The type still comes from
     * HttpConstant.SDK_DOMAIN, not from DomainType.DEFAULT.
     */
    @JvmStatic
    fun init(context: Context, appId: String, appKey: String, channel: String, enabledDomain: Boolean = false,
             callback: IInitCallback? = null) {
        init(context,
            appId,
            appKey,
            channel,
            enabledDomain,
            DomainType.fromValue(HttpConstant.SDK_DOMAIN),
            callback)
    }

    /**
     * 游戏SDK初始化,GMSdk配置参数设置
     *
     * @param context        调用初始化的上下文环境
     * @param appId          游戏的APPID
     * @param appKey         游戏APPID对应的密钥,用于请求数据加密
     * @param channel        渠道标识
     * @param enabledDomain  是否开启动态域名(预留域名)
     * @param domainType     域名类型
     * @param callback       公共回调函数, 初始化完成回调通知<br>
     */
    @JvmStatic
    fun init(context: Context, appId: String, appKey: String, channel: String, enabledDomain: Boolean = false,
             domainType: DomainType = DomainType.DEFAULT, callback: IInitCallback? = null) {
        // Catches only exceptions thrown during this synchronous setup. Failures inside the later
        // async callbacks and handler messages are not caught here.
        try {
            Log.i(TAG, "初始化开始,${appId}")
            GMLogUtils.writeLog("init,$appId")

            val error: InitError
            // The checks run in the order appId, appKey, channel, and the first blank one is
            // reported. No callback or parameter is stored on these early returns.
            if (appId.isBlank()) {
                error = InitError.ARG_ERROR_APP_ID
                Log.e(TAG, "初始化失败，app_id为空")
                GMLogUtils.writeLog("init fail,${error.code}")
                callback?.initError(error.code, error.msg)
                return
            }
            if (appKey.isBlank()) {
                error = InitError.ARG_ERROR_APP_KEY
                Log.e(TAG, "初始化失败，app_key为空")
                GMLogUtils.writeLog("init fail,${error.code}")
                callback?.initError(error.code, error.msg)
                return
            }
            if (channel.isBlank()) {
                error = InitError.ARG_ERROR_CHANNEL
                Log.e(TAG, "初始化失败，channel为空")
                GMLogUtils.writeLog("init fail,${error.code}")
                callback?.initError(error.code, error.msg)
                return
            }

            // The callback is stored before anything else, so authentication 600 ms later can find
            // it through getInitCallback.
            putInitCallback(appId, callback)

            // The first app initialised (while no other is main) is the main app.
            val isMain = GMSDKUtil.initParameterMap?.values?.none { it.isMain && it.appId != appId } ?: true
            GMSDKUtil.putInitParameter(appId,
                InitParameter(appId, appKey, channel, isMain = isMain, enabledDomain = enabledDomain, domainType = domainType))

            GMSDKUtil.getDefaultInitParams()

            // The init context replaces the SDK context here. Later code reads it through
            // SDKContextHolder.getContext(), for example initOtherModule.
            SDKContextHolder.setSDKContext(context)

            DeviceInfoConstant.initDeviceInfo(context)

            // The statistics calls are posted to mHandler, so they run on the main thread even if
            // the OAID result arrives on another thread.
            OaidHelper.getInstance().getOaid {
                mOAIDHasCallback = true
                Log.i("OaidHelper", "OAIDCallback,$it")
                GMLogUtils.writeLog("OAIDCallback,$it")
                DeviceInfoConstant.getDeviceId(context)
                mHandler.post {
                    StatisConstant.apply {
                        setDeviceStartOAID()
                        oaidError()
                    }
                }
            }

            getClientIP(appId)

            getReserveDomain(appId, domainType)

            //audit rule
            mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_MSG_RULE, appId), 600)

            //检查配置有无OAID回调
            mHandler.sendMessageDelayed(Message.obtain(mHandler,
                HANDLER_MSG_OAID_NOT_BACK,
                appId), 3000)
        } catch (e: Exception) {
            e.printStackTrace()
            GMSDKUtil.removeInitParameter(appId)
            Log.e(TAG, "初始化失败,发生异常,$appId")
            val error = InitError.EXCEPTION
            GMLogUtils.writeLog("init fail,$appId,${error.code},${e.message}")
            callback?.initError(error.code, error.msg)
        }
    }

    /**
     * Returns false when sdk_info.txt is missing or empty, or when app_id or sign_key is empty.
     * preInit ignores the result, and on the last path the HttpConstant fields are already
     * overwritten by then.
     */
    private fun initConfigureInfo(context: Context): Boolean {
        HttpConstant.SDK_PACK_NAME = GMAppUtil.getAppName(context)
        val sdkInfo = GMConfigureUtil.getAssetsString(context, SDK_INFO_FILENAME)
        if (sdkInfo.isNullOrEmpty()) {
            return false
        }

        // The env file, the sdk info and the package name are packed into one JSON object and
        // AES-encrypted into CLIENT_ENV.
        val envString = GMConfigureUtil.getAssetsString(context, ENV_FILENAME)
        HttpConstant.ENV_FILE_STR = envString
        val envMap = HashMap<String, String?>()
        envMap["env"] = envString
        envMap["sdkinfo"] = sdkInfo
        envMap["package"] = HttpConstant.SDK_PACK_NAME
        val env = JSONObject(envMap as Map<*, *>)
        HttpConstant.CLIENT_ENV = EncryptUtils.encryptForAES(EncryptUtils.AES_KEY_ENV, env.toString())

        val jsonObj = JSONObject(sdkInfo)
        HttpConstant.SDK_CHANNEL_ID = GMConfigureUtil.isSdkInfo(jsonObj, "channel")
        HttpConstant.SDK_APPID = GMConfigureUtil.isSdkInfo(jsonObj, "app_id")
        HttpConstant.SDK_SHA1Key = GMConfigureUtil.isSdkInfo(jsonObj, "sign_key")
        HttpConstant.SDK_PROMOTE_ID = GMConfigureUtil.isSdkInfo(jsonObj, "promote_id")
        HttpConstant.SDK_GAME_ID = GMConfigureUtil.isSdkInfo(jsonObj, "game_id")
        HttpConstant.SDK_JL_KEY = GMConfigureUtil.isSdkInfo(jsonObj, "jl_appkey")
        HttpConstant.SDK_JL_CHANNEL = GMConfigureUtil.isSdkInfo(jsonObj, "jl_channel")
        HttpConstant.SDK_GDT_ID = GMConfigureUtil.isSdkInfo(jsonObj, "gdt_userActionSetId")
        HttpConstant.SDK_GDT_KEY = GMConfigureUtil.isSdkInfo(jsonObj, "gdt_appSecretKey")
        HttpConstant.SDK_KS_KEY = GMConfigureUtil.isSdkInfo(jsonObj, "ks_appId")
        HttpConstant.SDK_KS_NAME = GMConfigureUtil.isSdkInfo(jsonObj, "ks_appName")
        HttpConstant.SDK_KS_CHANNEL = GMConfigureUtil.isSdkInfo(jsonObj, "ks_appChannel")
        HttpConstant.SDK_UM_KEY = GMConfigureUtil.isSdkInfo(jsonObj, "umeng_appkey")
        HttpConstant.SDK_UM_CHANNEL = GMConfigureUtil.isSdkInfo(jsonObj, "umeng_channel")
        HttpConstant.SDK_TRIPARTITE = GMConfigureUtil.isSdkInfo(jsonObj, "tripartite_channel")
        HttpConstant.SDK_TRIPARTITE_MODEL = GMConfigureUtil.isSdkInfo(jsonObj, "callback_method")
        //服务协议同意时间
        HttpConstant.SDK_AGREEMENT_TIME = GMConfigureUtil.isSdkInfo(jsonObj, "agreement_time")
        // This reduces to "no agreement time, or comparisonDate returns false". Only then are the
        // privacy fields loaded, and otherwise they keep their previous values.
        if (HttpConstant.SDK_AGREEMENT_TIME.isNullOrEmpty() || (!HttpConstant.SDK_AGREEMENT_TIME.isNullOrEmpty() && !TimeUtils.comparisonDate(
                HttpConstant.SDK_AGREEMENT_TIME))) {
            HttpConstant.SDK_USER_PRIVACY = GMConfigureUtil.isSdkInfo(jsonObj, "user_privacy")
            HttpConstant.SDK_RESIGN_PRIVACY = GMConfigureUtil.isSdkInfo(jsonObj, "user_resign_privacy")
            HttpConstant.SDK_CHILDREN_PRIVACY = GMConfigureUtil.isSdkInfo(jsonObj, "children_privacy")
            HttpConstant.SDK_SHARE_LIST = GMConfigureUtil.isSdkInfo(jsonObj, "third_list_privacy")
        }
        HttpConstant.SDK_READ_IMEI = GMConfigureUtil.isSdkInfo(jsonObj, "read_IMEI")
        HttpConstant.SDK_PARAMS_SIGN = GMConfigureUtil.isSdkInfo(jsonObj, "sdksign")
        HttpConstant.SDK_DOMAIN = GMConfigureUtil.isSdkInfo(jsonObj, "corporation")
        HttpConstant.SDK_PACKAGE_ID = GMConfigureUtil.isSdkInfo(jsonObj, "package_id")

        if (HttpConstant.SDK_APPID.isNullOrEmpty() || HttpConstant.SDK_SHA1Key.isNullOrEmpty()) {
            Log.e(TAG, "APPID或者APPKEY为空")
            return false
        }
        return true
    }

    /**
     * 初始化统计的模块
     */
    internal fun initOtherModule(bean: SdkAppraisalBean, appId: String) {
        val userStatus = bean.login // 用户模块
        val pay = bean.pay// 支付模块
        val tripartite = bean.tripartite // 第三方统计模块
        val tracker = bean.tracker // 追踪模块
        val netSampleRate = bean.netSampleRate //网络采样率模块
        val crashStatus = bean.crash

        StatisConstant.init(appId)

        if (appId != SDKConstant.MAIN_APP_ID) {
            return
        }

        // The login module starts only when the server flag is 1 and login has not already been
        // initialised.
        if (userStatus == 1 && !SDKConstant.getIS_INIT_LOGIN()) {
            loginService = SDKServiceUtil.getLoginService()
            loginService?.loginModuleInit(SDKContextHolder.getContext(), userStatus)
        }

        if (pay == 1) {
            payService = SDKServiceUtil.getPayService()
            payService?.payModuleInit(SDKContextHolder.getContext(), pay)
        }

        if (tripartite == 1) {
            tripartiteService = SDKServiceUtil.getTripartiteService()
            tripartiteService?.tripartiteModuleInit(SDKContextHolder.getContext(), tripartite)
        }

        // APM is started for the main app whatever its flags, and it replaces the instance created
        // in preInit. tracker, netSampleRate and crash are passed straight through.
        apmService = SDKServiceUtil.getApmService()
        apmService?.apmModuleInit(SDKContextHolder.getContext(), tracker, netSampleRate, crashStatus)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        loginService?.onPause()

        tripartiteService?.onPause(activity)
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        loginService?.onResume(activity)

        tripartiteService?.onResume(activity)
    }

    @JvmStatic
    fun openLog(open: Boolean) {
        SDKConstant.setOpenLog(open)
    }

    /**
     * 参数预加载
     *
     * @param application
     */
    @JvmStatic
    fun preInit(application: Application) {
        val applicationContext = application.applicationContext

        SDKContextHolder.setApplicationContext(applicationContext)

        GMLogUtils.checkLogFile()

        HttpRequestHelper.init()

        initConfigureInfo(applicationContext)

        applicationOnCreate()

        OaidHelper.getInstance().loadLibrary()

        tripartiteService = SDKServiceUtil.getTripartiteService()
        tripartiteService?.tripartitePreLInit(applicationContext)

        apmService = SDKServiceUtil.getApmService()
        apmService?.apmModulePreInit()
    }

    /**
     * A null callback is ignored, so an earlier callback registered for the same appId stays in
     * place.
     */
    private fun putInitCallback(appId: String, callback: IInitCallback?) {
        if (callback == null) {
            return
        }

        if (mInitCallbackMap == null) {
            mInitCallbackMap = mutableMapOf()
        }
        mInitCallbackMap!![appId] = callback
    }

    /**
     * 登录信息重置
     */
    @JvmStatic
    fun resetLoginParameters(loginParameter: LoginParameter) {
        HttpConstant.SDK_APPID = loginParameter.appId
        HttpConstant.SDK_SHA1Key = loginParameter.signKey
        HttpConstant.SDK_CHANNEL_ID = loginParameter.channel
        HttpConstant.SDK_PARAMS_SIGN = loginParameter.sdkSign

        // 密钥与签名不写入日志
        Log.i(TAG,
            "resetLoginParameters," + "appId:${HttpConstant.SDK_APPID}," +
                    "signKey:***," + "channelId:${HttpConstant.SDK_CHANNEL_ID}," + "sdkSign:***")
    }

    /**
     * 设置接入应用信息
     */
    @JvmStatic
    fun setAccessAppInfo(accessAppInfo: AccessAppInfo) {
        SDKConstant.accessAppInfo = accessAppInfo
    }

    /**
     * 是否记录启动时日志数据
     */
    @JvmStatic
    fun setLaunchLogModel(launchModel: Boolean) {
        HttpConstant.LAUNCH_MODEL = launchModel
    }

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun setUserAgent(ua: String) {
        // URL-encodes the user agent as UTF-8 before storing it. For example, "a b/c" becomes
        // "a+b%2Fc".
        SDKConstant.USER_AGENT = URLEncoder.encode(ua, StandardCharsets.UTF_8.name())
    }
}
