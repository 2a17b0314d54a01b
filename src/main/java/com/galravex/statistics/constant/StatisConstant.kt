/*
 * Collects analytics events for one or more app ids and delivers them to a cloud log service
 * chosen per app. Public calls such as setLogin, enterGame or setPrePay check the user id and auth
 * state, build a property map and pass it to sendEventData, which wraps it with app id, user, box
 * id and event time. Names in Constant.BASIC_TYPES are posted at once through the Aliyun or
 * Tencent request; all others go to the local statistics table and a periodic batch upload. Two
 * timers post ticks to the main-thread handler, which turns them into duration events using the
 * shared role bean, user id map and enter-game flag.
 */
package com.galravex.statistics.constant

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.bean.StatisticsParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsBean
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.global.GlobalTimerManager
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.util.EmulatorUtils
import com.galravex.lib.util.EncryptUtils
import com.galravex.lib.util.deviceutils.GMAppVersionUtils
import com.galravex.lib.util.log.GMLogUtils
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.bean.ExpandInfoBean
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean
import com.galravex.statistics.bean.StsTokenBean
import com.galravex.statistics.request.StatisticsEventRequest
import com.galravex.statistics.request.StsTokenRequest
import com.galravex.statistics.request.TxStatisticsEventRequest
import com.galravex.lib.util.timer.TimerManager
import json.JsonUtils2
import json.TypeReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * Description: 统计常量类
 */
@Suppress("EmptyMethod", "MemberVisibilityCanBePrivate", "unused")
@SuppressLint("StaticFieldLeak")
object StatisConstant {

    //日志tag
    private const val TAG = "GlobalTimerManager"

    /**
     * 是否上报时长 用于暂停和半暂停的操作
     */
    var mIsUserPauseDuration = false

    //各应用appId对应的userId
    private var mUserIdMap: MutableMap<String, String>? = null

    //统计Bean
    private var mStatisBean: RoleStatisBean? = null

    //是否已进入游戏
    private var mIsEnterGame = false

    //是否已登录或注册(盒子时长计时用)
    private var mIsLoginOrRegister = false

    //当前进入游戏的appId
    var mCurEnterGameAppId: String = SDKConstant.MAIN_APP_ID

    //游戏时长计时器
    private val mGameTimer: TimerManager by lazy {
        // Created on first use. It posts its ticks to mHandler tagged with the game timer type, so
        // the handler reports them as game_duration with the current role fields.
        TimerManager(mHandler, TimerManager.TIMER_TYPE_GAME)
    }

    //盒子时长计时器
    private val mBoxTimer: TimerManager by lazy {
        // Created on first use. Its ticks carry the box timer type, which the handler reports as
        // app_duration. It only runs after setLogin or setRegister in box mode with duration
        // reporting on.
        TimerManager(mHandler, TimerManager.TIMER_TYPE_BOX)
    }

    //应用退后台时的时间(秒)
    private var mBackTime: Long = 0L
    /**
     * Gate for oaidError. Only the call that moves it from 0 to 1 sends oaid_error, so that event
     * goes out at most once per process.
     */
    private val mOaidErrorAtomic = AtomicInteger()

    // 记录最后一次数据插入时间
    private var lastDataInsertTime: Long = 0L

    /**
     * Bound to the main looper, so every duration event is built and dispatched on the main
     * thread. It reads mStatisBean and mCurEnterGameAppId as they are when the tick arrives.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // what 1 is the only message handled. arg1 is the timer type given to TimerManager (0
            // for game, 1 for box), and arg2 is the elapsed duration.
            when (msg.what) {
                TimerManager.HANDLE_MSG_REPORT -> {
                    val msgType: Int = msg.arg1
                    val duration: Int = msg.arg2
                    if (msgType == TimerManager.TIMER_TYPE_GAME) {//来自游戏默认时长事件
                        // Starts with the duration and adds only the role fields that are
                        // non-empty. expandInfo entries with a non-empty key and a non-null value
                        // are merged last, so an entry with a key such as role_level replaces the
                        // role field already put under that key.
                        val map = LinkedHashMap<String, Any>()
                        map["duration"] = duration
                        mStatisBean?.apply {
                            if (!this.server_id.isNullOrEmpty()) {
                                map["servid"] = this.server_id!!
                            }
                            if (!this.server_name.isNullOrEmpty()) {
                                map["server_name"] = this.server_name!!
                            }
                            if (!this.main_servid.isNullOrEmpty()) {
                                map["main_servid"] = this.main_servid!!
                            }
                            if (!this.main_server_name.isNullOrEmpty()) {
                                map["main_server_name"] = this.main_server_name!!
                            }
                            if (!this.role_level.isNullOrEmpty()) {
                                map["role_level"] = this.role_level!!
                            }
                            if (!this.role_name.isNullOrEmpty()) {
                                map["role_name"] = this.role_name!!
                            }
                            if (!this.role_id.isNullOrEmpty()) {
                                map["role_id"] = this.role_id!!
                            }
                            if (!this.job_id.isNullOrEmpty()) {
                                map["job_id"] = this.job_id!!
                            }
                            if (!this.job_name.isNullOrEmpty()) {
                                map["job_name"] = this.job_name!!
                            }
                            if (!this.role_att.isNullOrEmpty()) {
                                map["role_att"] = this.role_att!!
                            }
                            if (!this.expandInfo.isNullOrEmpty()) {

                                this.expandInfo!!.filter { it.key.isNotEmpty() && it.value != null }
                                    .forEach { map[it.key] = it.value as Any }

                            }
                        }
                        // Reported under the app id of the last enterGame call, or MAIN_APP_ID if
                        // no game was entered. A game_duration event carries the text
                        // game_duration, so sendSaveData never stores it locally.
                        sendEventData(
                            "game_duration",
                            "track",
                            mCurEnterGameAppId,
                            map
                        )
                    } else {//来自应用时长事件
                        // Box-time ticks carry only the duration, with no role data. They are
                        // filed under the same mCurEnterGameAppId as game ticks.
                        val map = LinkedHashMap<String, Any>()
                        map["duration"] = duration
                        sendEventData(
                            "app_duration",
                            "track",
                            mCurEnterGameAppId,
                            map
                        )
                    }
                }
            }
        }
    }


    /**
     * 停止timer
     */
    private fun onStopTimer() {
        // Only exitGame calls this, and it runs before mIsEnterGame is reset. While a game is
        // active it stops the game timer; otherwise it stops the box timer, and only in box mode.
        if (!isAuthSuc()) return
        if (mIsEnterGame) {
            mGameTimer.stopTimer()
        } else {
            SDKConstant.accessAppInfo?.run {
                if (is996Box()) {//如果是盒子的话
                    mBoxTimer.stopTimer()
                }
            }
        }
    }

    /**
     * A null or blank app id maps to MAIN_APP_ID. The result is null when no user id was ever put
     * or when exitGame has cleared the map, and every caller that requires a user id returns early
     * in that case.
     */
    private fun getUserId(appId: String? = null) =
        mUserIdMap?.get(if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId)

    /**
     * 应用是否鉴权成功
     */
    private fun isAuthSuc(appId: String? = null): Boolean {
        // Uses the same null or blank to MAIN_APP_ID rule as getUserId. An app with no init
        // parameter counts as not authenticated.
        val initParameter =
            GMSDKUtil.getInitParameter(if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId)
        return initParameter != null && initParameter.isAuthSuc
    }

    /**
     * 刷新Stoken
     */
    private fun refreshStsToken(appId: String?) {
        // Called after a 401 from any upload. It posts an empty JSON body, AES-decrypts the
        // returned data string and parses it as StsTokenBean. The new credentials are then written
        // into the app's statistics parameter, which the following requests use.
        val map = LinkedHashMap<String, Any>()
        StsTokenRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<String>>() {

                override fun onRequestSuccess(bean: ResponseBean<String>?) {
                    bean?.data?.let {
                        val decryptResult = EncryptUtils.decryptForAES(EncryptUtils.AES_KEY_STS_TOKEN, it)
                        JsonUtils2.fromJson(decryptResult, object : TypeReference<StsTokenBean>() {})?.also { stsTokenBean ->
                            val statisticsParameter = GMSDKUtil.getStatisticParameter(appId)
                            // A missing or blank platform is treated as aliyun. Any other value
                            // matches neither branch, so nothing is updated.
                            val platform = stsTokenBean.platform?.takeIf { it.isNotBlank() } ?: "aliyun"
                            when (platform) {
                                "aliyun" -> {
                                    // Each field goes through toString(), so a null field in the
                                    // token is stored as the text "null" rather than left
                                    // unchanged.
                                    statisticsParameter?.aliYunSecurityToken = stsTokenBean.securityToken.toString()
                                    statisticsParameter?.aliYunAccessKeyId = stsTokenBean.accessKeyId.toString()
                                    statisticsParameter?.aliYunAccessKeySecret = stsTokenBean.accessKeySecret.toString()
                                    statisticsParameter?.aliYunProject = stsTokenBean.project.toString()
                                    statisticsParameter?.aliYunLogStore = stsTokenBean.logstore.toString()
                                    statisticsParameter?.aliYunEndpoint = stsTokenBean.endpoint.toString()
                                    statisticsParameter?.aliYunExpiration = stsTokenBean.expiration.toString()
                                    statisticsParameter?.statisticsUrl = "https://" + statisticsParameter?.aliYunProject + "." + statisticsParameter?.aliYunEndpoint
                                }

                                "tencent" -> {
                                    statisticsParameter?.tencentToken = stsTokenBean.credentials?.token.toString()
                                    statisticsParameter?.tencentRegion = stsTokenBean.endpoint.toString()
                                    statisticsParameter?.tencentTopicId = stsTokenBean.logstore.toString()
                                    statisticsParameter?.tencentSecretId = stsTokenBean.credentials?.tmpSecretId.toString()
                                    statisticsParameter?.tencentSecretKey = stsTokenBean.credentials?.tmpSecretKey.toString()
                                    statisticsParameter?.statisticsUrl = "https://" + statisticsParameter?.tencentRegion
                                }
                            }
                        }
                    }
                }

                // A failed refresh is ignored. The previous credentials stay in place until the
                // next 401 triggers another refresh.
                override fun onRequestDefeat(bean: ResponseBean<*>?) {}
            })
        }.also { it.sendPostJsonRequest(map) }
    }

    /**
     * 发送阿里云
     */
    private fun sendAliYunData(
        payload: Map<String, Any>,
        properties: Map<String, Any>?,
        appId: String?
    ) {
        // Without a statistics parameter the event is dropped here. It is neither posted nor saved
        // locally.
        if (GMSDKUtil.getStatisticParameter(appId) == null) {
            // getStatisticsParameter 为空时不触发请求
            GMLogUtils.e("sendAliYunData skip, statisticsParameter is null, appId:$appId")
            return
        }
        // The cast works because sendEventData always passes its own LinkedHashMap. The same map
        // object is posted and later emptied in the callback, so it must not be reused after this
        // call.
        val data = payload as MutableMap
        StatisticsEventRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestSuccess(bean: ResponseBean<*>?) {
                    GMLogUtils.d("onRequestSuccess: ")
                    data.clear()
                }

                // On failure the event is saved to the local table for the batch upload instead of
                // being lost. A 401 also starts a token refresh, which runs in parallel with the
                // save.
                override fun onRequestDefeat(bean: ResponseBean<*>?) {
                    GMLogUtils.e("onRequestDefeat: code：${bean?.code}，msg：${bean?.msg}")
                    //HTTP 401 错误重新刷新Stoken
                    if (bean != null && bean.code == 401) refreshStsToken(appId)

                    // sendSaveData adds device, network and version fields to this same map before
                    // storing it, then empties it.
                    sendSaveData(data, properties)
                    data.clear()
                }

            })
        }.also {
            it.sendAliYunPostRequest(data)
        }
    }

    //数据定时上报任务id
    private const val DATA_TIME_REPORT_TAG = "data_time_report"

    /**
     * Uploads stored rows. Each row's info string is sent as one element of the list, and rows
     * whose info is null are left out of the body.
     */
    private fun sendAliYunEventData(dataList: List<StatisticsBean>, appId: String?) {
        GMLogUtils.d(TAG, "当前appId:$appId 数据批量上报")
        val dataStrList = ArrayList<String>(dataList.size)
        dataList.forEach {
            it.info?.let(dataStrList::add)
        }
        StatisticsEventRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestSuccess(bean: ResponseBean<*>?) {

                    GMLogUtils.e("sendAliYunEventsData----onRequestSuccess: ")
                    // Rows are deleted from the database only after a successful post. They are
                    // removed from the in-memory pending list only once that delete reports
                    // success.
                    StatisticsSql.deleteData(dataList, { removeSuccess ->
                        if (removeSuccess) {
                            GMSDKUtil.removeStatisticListItems(appId, dataList)
                            GMLogUtils.d(TAG, "当前appId:$appId 数据删除完成")
                        }
                    })
                }

                override fun onRequestDefeat(bean: ResponseBean<*>?) {
                    GMLogUtils.e("sendAliYunEventsData-----onRequestDefeat: ")

                    //HTTP 401 错误重新刷新Stoken
                    if (bean != null && bean.code == 401) refreshStsToken(appId)

                    // On failure only the in-memory pending list is trimmed. The rows stay in the
                    // database, so a later tick of the periodic task queries and sends them again.
                    GMSDKUtil.removeStatisticListItems(appId, dataList)
                }
            })
        }.also {
            it.sendAliYunPostRequest(dataStrList)
        }
    }

    /**
     * 发送事件数据
     */
    private fun sendEventData(
        eventName: String,
        eventType: String,
        appId: String?,
        properties: Map<String, Any>? = null
    ) {
        // Builds the nested payload. For example, appId "123" with user id "u" gives {appid:"123",
        // user:{id:"u"}, event:{name, type, time}}, with boxid and properities added only when
        // present.
        val payload = LinkedHashMap<String, Any>()
        if (!appId.isNullOrBlank()) {
            payload["appid"] = appId
        }
        // The user block is omitted when the app has no user id. Events such as pv or device_login
        // can therefore go out without a user.
        val userId = getUserId(appId)
        if (!userId.isNullOrEmpty()) {
            val user: MutableMap<String, Any> = LinkedHashMap()
            user["id"] = userId
            payload["user"] = user
        }
        val boxId = SDKConstant.accessAppInfo?.boxId
        if (!boxId.isNullOrEmpty()) {
            payload["boxid"] = boxId
        }
        val event: MutableMap<String, Any> = LinkedHashMap()
        event["name"] = eventName
        event["type"] = eventType
        // The event time is in whole seconds, not milliseconds.
        event["time"] = System.currentTimeMillis() / 1000
        payload["event"] = event
        properties?.also { payload["properities"] = it }

        // Events named in Constant.BASIC_TYPES are posted right away. All other events go through
        // the local table and the periodic batch upload.
        if (Constant.BASIC_TYPES.contains(eventName)) {
            // A null app id is looked up under MAIN_APP_ID. The payload itself still carries no
            // appid field in that case.
            val appIdKey = appId ?: SDKConstant.MAIN_APP_ID
            if (GMSDKUtil.getStatisticParameter(appIdKey) == null) {
                // getStatisticsParameter 为空时不触发请求
                GMLogUtils.e("sendEventData skip, statisticsParameter is null, appId:$appIdKey, event:$eventName")
                return
            }
            val reportPlatform = GMSDKUtil.getReportPlatform(appIdKey)

            //阿里云上报
            when (reportPlatform) {
                // If the report platform is neither ALI nor TENCENT, the event is dropped without
                // being saved.
                StatisticsParameter.Platform.ALI -> sendAliYunData(payload, properties, appId)

                //腾讯云上报
                StatisticsParameter.Platform.TENCENT -> sendTxCloudData(payload, properties, appId)

                else -> {}
            }


        } else {
            // The current time becomes lastDataInsertTime. This keeps the periodic task alive
            // until a query started after this insert comes back empty.
            sendSaveData(payload, properties, )
            sendEventsData(System.currentTimeMillis())
        }
    }

    /**
     * Starts the batch upload task only if it is not already scheduled, and always records the
     * given insert time. init passes 0 here, so the task may cancel itself on its first empty
     * tick.
     */
    private fun sendEventsData(lastDataInsertTime: Long = 0) {
        this.lastDataInsertTime = lastDataInsertTime
        GlobalTimerManager.apply {
            if (!isTaskScheduled(DATA_TIME_REPORT_TAG)){
                addPeriodicTask(DATA_TIME_REPORT_TAG, 0, 3) {
                    val initParameterMap = GMSDKUtil.initParameterMap
                    // 判断集合是否为空
                    if (initParameterMap.isNullOrEmpty()) return@addPeriodicTask

                    // Counts down once per app id, both when an app is skipped as unauthenticated
                    // and when an app's query returns. The task is cancelled only when the count
                    // reaches zero and no app had data. For example, with one unauthenticated and
                    // one authenticated app whose query is empty, the second decrement reaches
                    // zero and cancels the task, provided nothing was inserted after the query.
                    var eventsDataSize = GMSDKUtil.initParameterMap?.keys?.toList()?.size ?: 0

                    var hasData = false
                    // Holds the start time of the last query issued in this tick. Every callback
                    // compares against this shared value.
                    var queryTime = 0L
                    GMSDKUtil.initParameterMap?.keys?.toList()?.forEach {
                        // An unauthenticated app is skipped without a query. If it is the last one
                        // counted and nothing had data, the task is cancelled right away.
                        if (!isAuthSuc(it)) {
                            if (--eventsDataSize == 0 && !hasData
                            ) {
                                GlobalTimerManager.cancelTask(DATA_TIME_REPORT_TAG)
                            }
                            return@forEach
                        }
                        GMLogUtils.d(TAG, "当前appId:$it 数据查询")
                        queryTime = System.currentTimeMillis()
                        StatisticsSql.queryReportData(
                            appId = it,
                            onSuccess = { list ->
                                try {
                                    // The return inside try still runs the finally block, so an
                                    // empty result also counts down eventsDataSize.
                                    if (list.isEmpty()) {
                                        GMLogUtils.d(TAG, "当前appId:$it 无数据")
                                        return@queryReportData
                                    }

                                    hasData = true
                                    val value = GMSDKUtil.getStatisticList(it)
                                    // Combines the fresh rows with the items already in the
                                    // in-memory pending list for this app. The combined list is
                                    // stored back and uploaded as one batch.
                                    val dataList = (list + (value ?: emptyList())).toMutableList()
                                    if (dataList.isEmpty()) {
                                        return@queryReportData
                                    }
                                    GMSDKUtil.addStatisticList(it, dataList)

                                    //阿里云上报
                                    when (GMSDKUtil.getReportPlatform(it)) {
                                        StatisticsParameter.Platform.ALI -> {
                                            sendAliYunEventData(dataList, it)
                                        }

                                        //腾讯云上报
                                        StatisticsParameter.Platform.TENCENT -> {
                                            sendTxCloudEventData(dataList, it)
                                        }

                                        else -> {}
                                    }

                                } finally {
                                    // Cancels only when all apps have answered, none returned
                                    // rows, and no event was inserted after the last query
                                    // started. An insert during the query keeps the task running
                                    // for another tick.
                                    if (--eventsDataSize == 0 && !hasData && StatisConstant.lastDataInsertTime < queryTime) {
                                        GMLogUtils.sdkLog("GlobalTimerManager lastDataInsertTime:${StatisConstant.lastDataInsertTime}----queryTime:${queryTime}")
                                        GlobalTimerManager.cancelTask(DATA_TIME_REPORT_TAG)
                                    }
                                }

                            }
                        )
                    }
                }
            } else {
                GMLogUtils.sdkLog("GlobalTimerManager start already")
            }
        }
    }

    /**
     * Public entry for any event name. Unlike the role and payment calls, it checks neither the
     * user id nor the auth state before sending.
     */
    fun setOnEvent(
        eventName: String,
        appId: String? = null,
        properties: Map<String, Any>? = null
    ) {
        sendEventData(eventName, "track", appId, properties)
    }

    /**
     * Changes the given map in place. It adds device info, network type, SDK and app versions and,
     * when the init parameter has a non-blank channel, that channel. It then stores the map as
     * JSON and empties it.
     */
    private fun sendSaveData(payload: Map<String, Any>, properties: Map<String, Any>?) {
        val data = payload as MutableMap
        data["device"] = DeviceInfoConstant.getDeviceInfo()
        data["net_type"] = DeviceInfoConstant.getNETWORK_TYPE()
        data["sdk_ver"] = SDKConstant.VERSION_NAME
        data["app_ver"] = GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext())
        //区分appid建立本地数据

        var appId = data["appid"] as? String
        // A missing or blank appid is set to MAIN_APP_ID. The row is then filed and the channel
        // looked up under that id.
        if (appId.isNullOrBlank()) {
            appId = SDKConstant.MAIN_APP_ID
            data["appid"] = appId
        }
        val initParameter = GMSDKUtil.getInitParameter(appId)
        val channel = initParameter?.channel
        if (initParameter != null && !channel.isNullOrBlank()) {
            data["channel"] = channel
        }

        //上报时长不保存到本地
        if (data.toString().indexOf("game_duration") == -1 && data.toString()
                .indexOf("app_duration") == -1
        ) {
            StatisticsSql.insertData(JsonUtils2.toJson(data), appId)
            // When both customize_app_id and customize_app_key are present, a second row is stored
            // with appid replaced by customize_app_id. Both rows are filed under the original app
            // id.
            if (properties != null && properties.containsKey("customize_app_id") && properties.containsKey(
                    "customize_app_key")) {
                data["appid"] = properties["customize_app_id"]!!
                StatisticsSql.insertData(JsonUtils2.toJson(data), appId)
            }
        }
        data.clear()
    }

    /**
     * 发送腾讯事件数据
     */
    private fun sendTxCloudData(
        payload: Map<String, Any>,
        properties: Map<String, Any>?,
        appId: String?
    ) {
        // Same flow as sendAliYunData, but posted through the Tencent request. Without a
        // statistics parameter the event is dropped unsaved.
        if (GMSDKUtil.getStatisticParameter(appId) == null) {
            // getStatisticsParameter 为空时不触发请求
            GMLogUtils.e("sendTxCloudData skip, statisticsParameter is null, appId:$appId")
            return
        }
        val data = payload as MutableMap
        TxStatisticsEventRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestSuccess(bean: ResponseBean<*>?) {
                    data.clear()
                }

                override fun onRequestDefeat(bean: ResponseBean<*>?) {
                    GMLogUtils.e("onRequestDefeat: code：${bean?.code}，msg：${bean?.msg}")
                    //HTTP 401 错误重新刷新Stoken
                    if (bean != null && bean.code == 401) refreshStsToken(appId)

                    // As on the Aliyun path, a failed immediate post is kept in the local table
                    // for the batch upload.
                    sendSaveData(data, properties)
                    data.clear()
                }
            })
        }.also { it.sendTxCloudPostRequest(data) }
    }

    /**
     * Tencent counterpart of sendAliYunEventData. Success deletes the rows from the database,
     * while failure only trims the in-memory list so the rows are retried.
     */
    private fun sendTxCloudEventData(dataList: List<StatisticsBean>, appId: String?) {
        GMLogUtils.d(TAG, "当前appId:$appId 数据批量上报")
        val dataStrList = ArrayList<String>(dataList.size)
        dataList.forEach {
            it.info?.let(dataStrList::add)
        }
        TxStatisticsEventRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestSuccess(bean: ResponseBean<*>?) {

                    GMLogUtils.e("sendTxCloudEventsData----onRequestSuccess: ")
                    StatisticsSql.deleteData(dataList, { removeSuccess ->
                        if (removeSuccess) {
                            GMSDKUtil.removeStatisticListItems(appId, dataList)
                            GMLogUtils.d(TAG, "当前appId:$appId 数据删除完成")
                        }
                    })
                }

                override fun onRequestDefeat(bean: ResponseBean<*>?) {
                    GMLogUtils.e("sendTxCloudEventsData-----onRequestDefeat: ")

                    //HTTP 401 错误重新刷新Stoken
                    if (bean != null && bean.code == 401) refreshStsToken(appId)

                    GMSDKUtil.removeStatisticListItems(appId, dataList)
                }
            })
        }.also {
            it.sendTxCloudPostRequest(dataStrList)
        }
    }

    /**
     * 进入游戏
     */
    fun enterGame(bean: RoleStatisBean, appId: String? = null, properties: Map<String, Any>? = null) {
        // Requires a user id stored by setLogin, setRegister or putUserId for this app, and a
        // successful auth. Without either, no state changes and no event is sent.
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "enterGame,userId为空")
            return
        }
        if (!isAuthSuc(appId)) return
        mStatisBean = bean
        mIsEnterGame = true
        // Duration ticks are reported under this id until the next enterGame call.
        mCurEnterGameAppId = if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId
        //启动游戏时长计时
        mGameTimer.startTimer()
        SDKConstant.accessAppInfo?.run {
            if (is996Box()) {
                //如果是盒子的话 暂停盒子计时
                mBoxTimer.pauseTimer()
            }
        }

        // Caller properties are copied first and the role fields after them, so the bean wins on
        // the same key. For example, properties role_id "a" with bean role_id "b" sends "b". Here
        // only null fields are skipped; empty strings are still sent.
        val map = LinkedHashMap<String, Any>()
        properties?.run { map.putAll(this) }
        bean.server_id?.run { map["servid"] = this }
        bean.server_name?.run { map["server_name"] = this }
        bean.main_servid?.run { map["main_servid"] = this }
        bean.main_server_name?.run { map["main_server_name"] = this }
        bean.role_id?.run { map["role_id"] = this }
        bean.role_name?.run { map["role_name"] = this }
        bean.role_level?.run { map["role_level"] = this }
        bean.job_id?.run { map["job_id"] = this }
        bean.job_name?.run { map["job_name"] = this }
        sendEventData("game_login", "track", appId, map)
    }


    /**
     * 退出游戏
     */
    fun exitGame() {
        // The timer is stopped while mIsEnterGame is still true, so the game timer rather than the
        // box timer is the one stopped.
        onStopTimer()
        mIsEnterGame = false
        //非盒子环境清空userId
        if (SDKConstant.accessAppInfo?.boxId.isNullOrEmpty()) {
            //清空userId
            mUserIdMap?.clear()

            mUserIdMap = null
        }

        //退出游戏后 清空mStatisBean
        mStatisBean = null
        SDKConstant.accessAppInfo?.boxId = ""
    }

    /**
     * 页面访问事件统计
     */
    fun setAccessPage(map: Map<String, Any>, appId: String? = null) {
        // Page views need auth but no user id.
        if (!isAuthSuc(appId)) return
        sendEventData("pv", "track", appId, map)
    }


    /**
     * 创建角色
     */
    fun setCreateRole(
        bean: RoleStatisBean,
        appId: String? = null,
        properties: Map<String, Any>? = null
    ) {
        // Same user id and auth checks as enterGame, and the same rule that bean fields override
        // properties. The ad platform and channel are added only when non-empty.
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setCreateRole,userId为空")
            return
        }
        if (!isAuthSuc(appId)) return
        val map = LinkedHashMap<String, Any>()
        properties?.run { map.putAll(this) }
        bean.server_id?.run { map["servid"] = this }
        bean.server_name?.run { map["server_name"] = this }
        bean.main_servid?.run { map["main_servid"] = this }
        bean.main_server_name?.run { map["main_server_name"] = this }
        bean.role_id?.run { map["role_id"] = this }
        bean.role_name?.run { map["role_name"] = this }
        bean.role_level?.run { map["role_level"] = this }
        bean.job_id?.run { map["job_id"] = this }
        bean.job_name?.run { map["job_name"] = this }
        if (HttpConstant.SDK_TRIPARTITE.length > 0) map["ad_platform"] = HttpConstant.SDK_TRIPARTITE
        if (HttpConstant.SDK_AD_CHANNEL.length > 0) map["ad_channel"] = HttpConstant.SDK_AD_CHANNEL
        sendEventData("create_role", "track", appId, map)
    }

    /**
     * 支付前事件统计
     */
    fun setPrePay(
        bean: PayStatisBean,
        appId: String? = null,
        properties: Map<String, Any>? = null
    ) {
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setPrePay,userId为空")
            return
        }
        if (!isAuthSuc(appId)) return
        // When getIS_INIT_PAY() is true, a call without properties is dropped.
        if (SDKConstant.getIS_INIT_PAY()) {
            if (properties.isNullOrEmpty()) return
        }

        // A non-blank role level also updates the current role used by later game_duration events.
        // This only happens while a game is entered, since mStatisBean is null otherwise.
        bean.role_level?.run { if (this.isNotBlank()) mStatisBean?.role_level = this }
        val map = LinkedHashMap<String, Any>()
        properties?.run { map.putAll(this) }
        bean.server_id?.run { map["servid"] = this }
        bean.server_name?.run { map["server_name"] = this }
        bean.main_servid?.run { map["main_servid"] = this }
        bean.main_server_name?.run { map["main_server_name"] = this }
        bean.role_id?.run { map["role_id"] = this }
        bean.role_name?.run { map["role_name"] = this }
        bean.role_level?.run { map["role_level"] = this }
        bean.order_id?.run { map["order_id"] = this }
        // The amount is always reported as an Int through toInt().
        bean.amount?.run { map["amount"] = this.toInt() }
        bean.channel?.run { map["channel"] = this }
        bean.prodid?.run { map["prodid"] = this }
        bean.job_id?.run { map["job_id"] = this }
        bean.job_name?.run { map["job_name"] = this }
        bean.prod_name?.run { map["prod_name"] = this }
        sendEventData("prepay", "track", appId, map)
    }

    /**
     * 支付完成事件统计
     */
    fun setPayFinish(
        bean: PayStatisBean,
        appId: String? = null,
        properties: Map<String, Any>? = null
    ) {
        // Same checks and field mapping as setPrePay; only the event name differs.
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setPayFinish,userId为空")
            return
        }
        if (!isAuthSuc(appId)) return
        if (SDKConstant.getIS_INIT_PAY()) {
            if (properties.isNullOrEmpty()) return
        }
        bean.role_level?.run { if (this.isNotBlank()) mStatisBean?.role_level = this }
        val map = LinkedHashMap<String, Any>()
        properties?.run { map.putAll(this) }
        bean.server_id?.run { map["servid"] = this }
        bean.server_name?.run { map["server_name"] = this }
        bean.main_servid?.run { map["main_servid"] = this }
        bean.main_server_name?.run { map["main_server_name"] = this }
        bean.role_id?.run { map["role_id"] = this }
        bean.role_name?.run { map["role_name"] = this }
        bean.role_level?.run { map["role_level"] = this }
        bean.order_id?.run { map["order_id"] = this }
        bean.amount?.run { map["amount"] = this.toInt() }
        bean.channel?.run { map["channel"] = this }
        bean.prodid?.run { map["prodid"] = this }
        bean.job_id?.run { map["job_id"] = this }
        bean.job_name?.run { map["job_name"] = this }
        bean.prod_name?.run { map["prod_name"] = this }
        sendEventData("charge", "track", appId, map)
    }

    /**
     * Only works while a game is entered. Non-empty values replace the current role's level,
     * attributes and whole expandInfo map, which later game_duration ticks pick up.
     */
    fun setExpandInfo(bean: ExpandInfoBean) {
        if (!isAuthSuc() || mStatisBean == null) return
        if (!bean.roleLevel.isNullOrEmpty()) mStatisBean?.role_level = bean.roleLevel
        if (!bean.roleAtt.isNullOrEmpty()) mStatisBean?.role_att = bean.roleAtt
        if (!bean.expandInfo.isNullOrEmpty()) mStatisBean?.expandInfo = bean.expandInfo
    }


    /**
     * 注册完成事件统计
     */
    fun setRegister(userId: String, appId: String? = null, properties: Map<String, Any>? = null) {
        // The user id is stored before the auth and property checks. Later events can therefore
        // use it even when this register event is not sent.
        putUserId(appId, userId)
        if (!isAuthSuc(appId)) return
        if (SDKConstant.getIS_INIT_LOGIN()) {
            if (properties.isNullOrEmpty()) return
        }
        // In box mode with duration reporting on, this marks the user as logged in and starts
        // box-time counting, which onResumeTimer later depends on.
        if (SDKConstant.accessAppInfo?.is996Box() == true && SDKConstant.accessAppInfo?.isReportDuration == true) {
            mIsLoginOrRegister = true
            mBoxTimer.startTimer()
        }
        sendEventData("user_register", "track", appId, properties)
    }

    /**
     * 登陆完成事件统计
     */
    fun setLogin(userId: String, appId: String? = null, properties: Map<String, Any>? = null) {
        // Same flow as setRegister, with user_login as the event name.
        putUserId(appId, userId)
        if (!isAuthSuc(appId)) return
        if (SDKConstant.getIS_INIT_LOGIN()) {
            if (properties.isNullOrEmpty()) return
        }
        if (SDKConstant.accessAppInfo?.is996Box() == true && SDKConstant.accessAppInfo?.isReportDuration == true) {
            mIsLoginOrRegister = true
            mBoxTimer.startTimer()
        }

        sendEventData("user_login", "track", appId, properties)
    }

    /**
     * 角色任务完成上报
     */
    fun setRoleTask(
        bean: RoleStatisBean,
        appId: String? = null,
        properties: Map<String, Any>? = null
    ) {
        // Same user id and auth checks as setCreateRole. The role level also refreshes the current
        // role, and task id and name are added to the event.
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setRoleTask,userId为空")
            return
        }
        if (!isAuthSuc(appId)) return
        bean.role_level?.run { if (this.isNotBlank()) mStatisBean?.role_level = this }
        val map = LinkedHashMap<String, Any>()
        properties?.run { map.putAll(this) }
        bean.server_id?.run { map["servid"] = this }
        bean.server_name?.run { map["server_name"] = this }
        bean.main_servid?.run { map["main_servid"] = this }
        bean.main_server_name?.run { map["main_server_name"] = this }
        bean.role_id?.run { map["role_id"] = this }
        bean.role_name?.run { map["role_name"] = this }
        bean.role_level?.run { map["role_level"] = this }
        bean.task_id?.run { map["task_id"] = this }
        bean.task_name?.run { map["task_name"] = this }
        sendEventData("role_task", "track", appId, map)
    }


    /**
     * 初始化时调用，数据库存在数据时开始定时上报
     */
    fun init(appId: String) {
        // Starts the batch upload only when the local table has rows for this app.
        if (StatisticsSql.query(appId) != 0) {
            sendEventsData()
        }
        oaidError()
    }

    fun oaidError() {
        // Requires the main app's auth and an arrived OAID callback. getAndIncrement is evaluated
        // last, so calls made before the error text is set or while an OAID exists do not use up
        // the single send.
        if (!isAuthSuc() || !SDKConfigure.mOAIDHasCallback) return
        if (SDKConstant.OAID_ERROR.isNotBlank() && OAIDConstants.OAID.isNullOrBlank() && mOaidErrorAtomic.getAndIncrement() == 0) {
            val map = LinkedHashMap<String, Any>()
            map["key"] = SDKConstant.OAID_ERROR
            // oaid获取失败上报oaid_error
            sendEventData("oaid_error", "track", null, map)
        }

    }

    /**
     * 应用退后台
     */
    fun onBackstage() {
        // Box mode never pauses on background. mBackTime is stored in seconds for the 30-second
        // check in onReception.
        if (!isAuthSuc()) return
        if (SDKConstant.accessAppInfo?.is996Box() == true) return
        onPauseTimer()
        mBackTime = System.currentTimeMillis() / 1000
    }

    /**
     * 暂停timer
     */
    fun onPauseTimer() {
        // Pauses the game timer while a game is entered; otherwise pauses the box timer, and only
        // in box mode.
        if (!isAuthSuc()) return
        if (mIsEnterGame) {//如果是游戏
            mGameTimer.pauseTimer()
        } else {
            SDKConstant.accessAppInfo?.also { info ->
                if (info.is996Box()) {
                    mBoxTimer.pauseTimer()
                }
            }
        }
    }

    /**
     * 应用回到前台
     */
    fun onReception() {
        // Box mode ignores foregrounding. mIsUserPauseDuration keeps the timers paused when set.
        if (SDKConstant.accessAppInfo?.is996Box() == true) return
        if (!mIsUserPauseDuration) {
            onResumeTimer()
        }

        // More than 30 seconds away sends a new device_login for the main app. For example,
        // backgrounded at 1000 s and resumed at 1031 s sends it, while 1030 s does not. With
        // mBackTime still 0, as before any onBackstage call, the check is always true.
        if (System.currentTimeMillis() / 1000 - mBackTime > 30) {
            if (SDKConstant.accessAppInfo?.is996Box() == true) return

            setDeviceLogin()
        }
    }

    /**
     * 恢复timer
     */
    fun onResumeTimer() {
        // startTimer also serves as resume. The box timer restarts only if setLogin or setRegister
        // set mIsLoginOrRegister.
        if (!isAuthSuc()) return
        if (mIsEnterGame) {//如果是游戏
            mGameTimer.startTimer()
        } else {
            if (mIsLoginOrRegister) {
                mBoxTimer.startTimer()
            }
        }
    }

    /**
     * 获取设备信息
     */
    fun printDeviceInfo(): Map<String, Any> {
        return DeviceInfoConstant.getDeviceInfo()
    }

    /**
     * 设备登录时调用
     */
    fun setDeviceLogin(appId: String? = null) {
        // is_vm is 1 on an emulator and 0 otherwise. package_name and pre_ascribe are added only
        // when the SDK platform and model equal the TIKTOK constants.
        if (!isAuthSuc(appId)) return
        val map = LinkedHashMap<String, Any>()
        map["is_vm"] = if (EmulatorUtils.isEmulator()) 1 else 0
        map["ipv6"] = DeviceInfoConstant.getIPV6()
        if (HttpConstant.SDK_TRIPARTITE.length > 0) map["ad_platform"] = HttpConstant.SDK_TRIPARTITE
        if (HttpConstant.SDK_AD_CHANNEL.length > 0) map["ad_channel"] = HttpConstant.SDK_AD_CHANNEL
        if (HttpConstant.TIKTOK_TRIPARTITE == HttpConstant.SDK_TRIPARTITE && HttpConstant.TIKTOK_MODEL_UNION == HttpConstant.SDK_TRIPARTITE_MODEL) {
            map["package_name"] = HttpConstant.SDK_PACK_NAME
            map["pre_ascribe"] = HttpConstant.SDK_TRIPARTITE
        }
        sendEventData("device_login", "track", appId, map)
    }

    /**
     * 设备启动SDK调用，该接口依赖于IP和OAID回调都已完成
     */
    fun setDeviceStartAuth(appId: String) {
        // This and setDeviceStartIP and setDeviceStartOAID form three entry points, and whichever
        // one runs after auth and both callbacks sends device_login. The per-app
        // isReportDeviceLogin flag, set before sending, keeps it to one send per app.
        if (SDKConfigure.mIPHasCallback && SDKConfigure.mOAIDHasCallback) {
            GMSDKUtil.getInitParameter(appId)?.also {
                if (!it.isReportDeviceLogin) {
                    // Without a statistics parameter the flag stays false, so a later entry point
                    // can still send.
                    GMSDKUtil.getStatisticParameter(appId) ?: return@also
                    Log.i("SDKConfigure", "setDeviceStartAuth,${appId}")
                    it.isReportDeviceLogin = true
                    setDeviceLogin(appId)
                }
            }
        }
    }

    /**
     * 设备启动SDK调用，该接口依赖于拿到IP地址回调调用
     */
    fun setDeviceStartIP() {
        // Returns when the OAID callback has not arrived or no init parameters exist. In
        // every other case it goes on to the loop.
        if ((!SDKConfigure.mOAIDHasCallback || GMSDKUtil.initParameterMap.isNullOrEmpty())) return
        // Sends device_login for each authenticated app that has not reported yet and has a
        // statistics parameter.
        GMSDKUtil.initParameterMap!!.values.forEach {
            if (it.isAuthSuc && !it.isReportDeviceLogin) {
                GMSDKUtil.getStatisticParameter(it.appId) ?: return@forEach
                Log.i("SDKConfigure", "setDeviceStartIP,${it.appId}")
                it.isReportDeviceLogin = true
                setDeviceLogin(it.appId)
            }
        }
    }

    /**
     * 设备启动SDK调用，该接口依赖于拿到OAID地址回调调用
     */
    fun setDeviceStartOAID() {
        // Returns when the IP callback has not arrived or no init parameters exist. In every
        // other case it goes on to the loop.
        if ((!SDKConfigure.mIPHasCallback || GMSDKUtil.initParameterMap.isNullOrEmpty())) return

        // Same per-app rule as setDeviceStartIP, triggered from the OAID side once the IP callback
        // is in.
        GMSDKUtil.initParameterMap!!.values.forEach {
            if (!it.isAuthSuc) return@forEach
            if (!it.isReportDeviceLogin) {
                GMSDKUtil.getStatisticParameter(it.appId) ?: return@forEach
                Log.i("SDKConfigure", "setDeviceStartOAID,${it.appId}")
                it.isReportDeviceLogin = true
                setDeviceLogin(it.appId)
            }
        }
    }

    /**
     * 保存appId对应的userId
     */
    fun putUserId(appId: String?, userId: String) {
        // A null or blank app id is stored under MAIN_APP_ID. The map is created on first use, and
        // a later call for the same key overwrites the user id.
        val key = if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId
        if (mUserIdMap == null) {
            mUserIdMap = LinkedHashMap()
        }
        mUserIdMap!![key] = userId
    }
}
