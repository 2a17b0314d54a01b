/*
 * Exposes a static facade for a game statistics module: each entry point checks the fields it
 * requires and, only if all of them pass, hands the call to StatisConstant, which does the
 * recording. A failed check writes one error line under the shared tag and returns without
 * forwarding anything, so invalid events are dropped rather than thrown. Each of the eight event
 * methods comes in four overloads (bare, with collect_data_ab, with a game_role map, and with
 * both), and every variant of one event applies the same checks. A few calls touch shared state
 * directly: the user-pause flag on StatisConstant and the accessAppInfo held by SDKConstant.
 * @JvmStatic lets Java callers reach every method as a static call on StatisManager.
 */
package com.galravex.statistics

import android.util.Log
import com.galravex.lib.bean.AccessAppInfo
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.statistics.bean.ExpandInfoBean
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean
import com.galravex.statistics.constant.StatisConstant

/**
 * 统计模块发行处暴露门面方法
 */
object StatisManager {

    /**
     * Single log tag for every validation error in this object, so filtering logcat by it shows
     * all rejected calls regardless of which method failed.
     */
    private const val TAG = "SDKConfigure"

    /**
     * 充值（第一步）
     * @param bean PayStatisBean 游戏统计结构实体
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean) {
        // Rejects a null amount or one equal to 0. The checks run in a fixed order and the first
        // failure returns, so a bean missing both order_id and channel logs only the order_id
        // message, and nothing reaches StatisConstant.
        if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        // isNullOrEmpty treats null and "" alike; a string made only of spaces still passes this
        // and the following string checks.
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }
        // Reached only when all five required fields are present; this bare overload forwards the
        // bean alone, with no control field and no extra map.
        StatisConstant.setPrePay(bean)
    }

    /**
     * 充值（第二步）
     * @param bean PayStatisBean 游戏统计结构实体
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean) {
        // The second payment step applies exactly the same five checks as setPrePay, so a bean
        // accepted for the first step is accepted here too unless its fields changed in between.
        if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }
        StatisConstant.setPayFinish(bean)
    }

    /**
     * 在游戏登录之后，记录数值。
     * @param userId String 游戏用户ID
     */
    @JvmStatic
    fun setLogin(userId: String) {
        // userId is a non-null Kotlin String, so a Java caller passing null fails at the call
        // boundary before reaching this check; here only "" is filtered, and whitespace-only ids
        // are forwarded.
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }
        StatisConstant.setLogin(userId)
    }

    /**
     * 在游戏注册之后，记录数值。
     * @param userId String 游戏用户ID
     */
    @JvmStatic
    fun setRegister(userId: String) {
        // Same rule as setLogin: an empty id is dropped with a log line and nothing is recorded.
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }
        StatisConstant.setRegister(userId)
    }

    /**
     * 创建角色
     * @param bean RoleStatisBean 角色统计实体
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean) {
        // Creating a role needs role_id, server_id and job_id, checked in that order.
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }
        StatisConstant.setCreateRole(bean)
    }

    /**
     * 进入游戏
     * @param bean RoleStatisBean
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean) {
        // Entering the game checks only server_id and job_id; a bean without role_id is still
        // forwarded.
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }
        StatisConstant.enterGame(bean)
    }

    /**
     * 任务事件
     * @param bean RoleStatisBean
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean) {
        // A task event needs task_id in addition to role_id and server_id; job_id is not checked
        // here.
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }
        StatisConstant.setRoleTask(bean)
    }

    /**
     * 游戏退出
     */
    @JvmStatic
    fun exitGame() {
        // No precondition: the exit event is always forwarded.
        StatisConstant.exitGame()
    }

    /**
     * 设置页面访问
     * @param map 页面访问信息
     */
    @JvmStatic
    fun setAccessPage(map: Map<String, Any>) {
        // The page map is forwarded unchecked, so an empty map reaches StatisConstant as is.
        StatisConstant.setAccessPage(map)
    }

    /**
     * 设置页面访问
     * @param map 页面访问信息
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setAccessPage(map: Map<String, Any>, collect_data_ab: String?) {
        // This overload differs from the one above only in handing the control field on; neither
        // validates the map.
        StatisConstant.setAccessPage(map, collect_data_ab)
    }

    /**
     * 手动更新账号信息
     * @param userId String 游戏用户ID
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setUserId(userId: String, collect_data_ab: String? = null) {
        // The default for collect_data_ab applies to Kotlin callers only; without @JvmOverloads,
        // Java sees just the two-parameter form and must pass null explicitly.
        if (userId.isEmpty()) {
            Log.e(TAG, "setUserId: userId为空")
            return
        }
        // putUserId takes the control field first and the id second, the reverse of this method's
        // parameter order, so keep the arguments in this order when editing.
        StatisConstant.putUserId(collect_data_ab, userId)
    }

    /***
     * 统计游戏中的事件
     * @param eventName String
     */
    @JvmStatic
    fun setOnEvent(eventName: String) {
        // Only "" is rejected; any other event name is forwarded verbatim.
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }
        StatisConstant.setOnEvent(eventName)
    }

    /***
     * 暂停游戏中的时长事件
     */
    @JvmStatic
    fun pauseDurationEvent() {
        // The user-pause flag is written first and the timer paused second, so the flag is already
        // true by the time onPauseTimer runs.
        StatisConstant.mIsUserPauseDuration = true
        StatisConstant.onPauseTimer()
    }

    /**
     * 恢复游戏中的时长事件
     */
    @JvmStatic
    fun resumeDurationEvent() {
        // Mirror of pauseDurationEvent: the flag is cleared before onResumeTimer runs, so the
        // timer resumes with the user pause already lifted.
        StatisConstant.mIsUserPauseDuration = false
        StatisConstant.onResumeTimer()
    }

    /**
     * 获取设备唯一标识（OAID）
     * @return String
     */
    @JvmStatic
    fun getOAID() : String {
        // The declared return type is non-null, so the stored value is converted with toString
        // rather than returned directly.
        return OAIDConstants.OAID.toString()
    }

    /**
     * 获取渠道号
     * @return String 渠道号
     */
    @JvmStatic
    fun getBoxId(): String? {
        // Returns null until accessAppInfo has been set, for example by setBoxId below.
        return SDKConstant.accessAppInfo?.boxId
    }

    /**
     * 渠道号设置
     * @param boxId String 渠道号
     */
    @JvmStatic
    fun setBoxId(boxId: String) {
        // Creates an empty AccessAppInfo when none exists; without it the safe-call assignment
        // below would do nothing and the box id would be lost. An existing instance is kept, and
        // only its boxId is overwritten.
        if (SDKConstant.accessAppInfo == null) {
            SDKConstant.accessAppInfo = AccessAppInfo()
        }
        SDKConstant.accessAppInfo?.boxId = boxId
    }

    /**
     * 设置游戏拓展信息
     * @param bean ExpandInfoBean
     */
    @JvmStatic
    fun setExpandInfo(bean: ExpandInfoBean) {
        // The expand info bean is forwarded without any field checks.
        StatisConstant.setExpandInfo(bean)
    }

    /**
     * @return Map<String, Any?>    打印上报字段信息
     */
    @JvmStatic
    fun printDeviceInfo(): Map<String, Any?> {
        // Returns whatever map StatisConstant builds; this object neither adds nor removes
        // entries.
        return StatisConstant.printDeviceInfo()
    }

    /**
     * Records a device-level login that takes no user id, so unlike setLogin there is nothing to
     * validate here; as with setUserId, the null default for collect_data_ab is visible to Kotlin
     * callers only.
     */
    @JvmStatic
    fun deviceLogin(collect_data_ab: String? = null) {
        StatisConstant.setDeviceLogin(collect_data_ab)
    }

    /**
     * 充值（第一步）
     * @param bean PayStatisBean 游戏统计结构实体
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean, collect_data_ab: String?) {
        // Same five payment checks as the bare setPrePay; this overload differs only in passing
        // collect_data_ab on.
        if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }
        // The control field may be null and is forwarded unchanged.
        StatisConstant.setPrePay(bean, collect_data_ab)
    }

    /**
     * 充值（第二步）
     * @param bean PayStatisBean 游戏统计结构实体
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean, collect_data_ab: String?) {
        // Identical checks to the other setPayFinish overloads, in the same order.
        if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }
        StatisConstant.setPayFinish(bean, collect_data_ab)
    }

    /**
     * 在游戏登录之后，记录数值。
     * @param userId String 游戏用户ID
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setLogin(userId: String, collect_data_ab: String?) {
        // Only the empty id is filtered; collect_data_ab is never inspected by this object.
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }
        StatisConstant.setLogin(userId, collect_data_ab)
    }

    /**
     * 在游戏注册之后，记录数值。
     * @param userId String 游戏用户ID
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setRegister(userId: String, collect_data_ab: String?) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }
        StatisConstant.setRegister(userId, collect_data_ab)
    }

    /**
     * 创建角色
     * @param bean RoleStatisBean 角色统计实体
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean, collect_data_ab: String?) {
        // Role creation with a control field keeps the same three required fields as the bare
        // overload.
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }
        StatisConstant.setCreateRole(bean, collect_data_ab)
    }

    /**
     * 进入游戏
     * @param bean RoleStatisBean
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean, collect_data_ab: String?) {
        // As in the bare enterGame, role_id is not required here.
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }
        StatisConstant.enterGame(bean, collect_data_ab)
    }

    /**
     * 任务事件
     * @param bean RoleStatisBean
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean, collect_data_ab: String?) {
        // Task events with a control field still need role_id, server_id and task_id.
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }
        StatisConstant.setRoleTask(bean, collect_data_ab)
    }

    /**
     * 统计游戏中的事件
     * @param eventName String
     * @param collect_data_ab 接口数据管控字段
     */
    @JvmStatic
    fun setOnEvent(eventName: String, collect_data_ab: String?) {
        // An empty event name is dropped before the control field is considered.
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }
        StatisConstant.setOnEvent(eventName, collect_data_ab)
    }

    /**
     * 充值（第一步）
     * @param bean PayStatisBean 游戏统计结构实体
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean, game_role: Map<String, Any>?) {
        // The String? and Map? overloads share their first parameter, so a call whose second
        // argument is a bare null is ambiguous to the compiler in both Kotlin and Java; cast the
        // null to the intended type.
        if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }
        // null fills the collect_data_ab slot, so this reaches the same three-argument
        // StatisConstant.setPrePay as the full overload called with no control field.
        StatisConstant.setPrePay(bean, null, game_role)
    }

    /**
     * 充值（第二步）
     * @param bean PayStatisBean 游戏统计结构实体
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean, game_role: Map<String, Any>?) {
        if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }
        // As with setPrePay above, null takes the control-field slot and game_role is passed on as
        // given, itself possibly null.
        StatisConstant.setPayFinish(bean, null, game_role)
    }

    /**
     * 在游戏登录之后，记录数值。
     * @param userId String 游戏用户ID
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setLogin(userId: String, game_role: Map<String, Any>?) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }
        // The null stands for collect_data_ab; the game_role map is forwarded without checking its
        // contents.
        StatisConstant.setLogin(userId, null, game_role)
    }

    /**
     * 在游戏注册之后，记录数值。
     * @param userId String 游戏用户ID
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setRegister(userId: String, game_role: Map<String, Any>?) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }
        // Same forwarding pattern as setLogin: null control field, map passed through untouched.
        StatisConstant.setRegister(userId, null, game_role)
    }

    /**
     * 创建角色
     * @param bean RoleStatisBean 角色统计实体
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean, game_role: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }
        // Reached only after role_id, server_id and job_id all pass; the extra map plays no part
        // in validation.
        StatisConstant.setCreateRole(bean, null, game_role)
    }

    /**
     * 进入游戏
     * @param bean RoleStatisBean
     * @param game_role 附加信息
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean, game_role: Map<String, Any>?) {
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }
        // Only server_id and job_id were checked before this point; game_role is forwarded as
        // received.
        StatisConstant.enterGame(bean, null, game_role)
    }

    /**
     * 任务事件
     * @param bean RoleStatisBean
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean, game_role: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }
        // The control-field slot is null, so this matches calling the full overload with
        // collect_data_ab set to null.
        StatisConstant.setRoleTask(bean, null, game_role)
    }

    /**
     * 统计游戏中的事件
     * @param eventName String
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setOnEvent(eventName: String, game_role: Map<String, Any>?) {
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }
        // The event name was checked for emptiness; the map, empty or null, goes through
        // unchanged.
        StatisConstant.setOnEvent(eventName, null, game_role)
    }

    /**
     * 充值（第一步）
     * @param bean PayStatisBean 游戏统计结构实体
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean, collect_data_ab: String?, game_role: Map<String, Any>?) {
            // The full overload runs the same five checks; the four setPrePay variants each hold
            // their own copy, so a check added to one is not applied to the others.
            if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
                Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
                return
            }
            if (bean.order_id.isNullOrEmpty()) {
                Log.e(TAG, "setPrePay: order_id为空")
                return
            }
            if (bean.channel.isNullOrEmpty()) {
                Log.e(TAG, "setPrePay: channel为空")
                return
            }
            if (bean.role_id.isNullOrEmpty()) {
                Log.e(TAG, "setPrePay: role_id为空")
                return
            }
            if (bean.server_id.isNullOrEmpty()) {
                Log.e(TAG, "setPrePay: server_id为空")
                return
            }
            StatisConstant.setPrePay(bean, collect_data_ab, game_role)

    }

    /**
     * 充值（第二步）
     * @param bean PayStatisBean 游戏统计结构实体
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean, collect_data_ab: String?, game_role: Map<String, Any>?) {
        if (bean.amount == null || (bean.amount != null && bean.amount == 0)) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }
        // Both the control field and the extra map are forwarded exactly as received, either of
        // them possibly null.
        StatisConstant.setPayFinish(bean, collect_data_ab, game_role)
    }

    /**
     * 在游戏登录之后，记录数值。
     * @param userId String 游戏用户ID
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setLogin(userId: String, collect_data_ab: String?, game_role: Map<String, Any>?) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }
        // Same emptiness rule as every setLogin overload before handing both optional arguments
        // on.
        StatisConstant.setLogin(userId, collect_data_ab, game_role)
    }

    /**
     * 在游戏注册之后，记录数值。
     * @param userId String 游戏用户ID
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setRegister(userId: String, collect_data_ab: String?, game_role: Map<String, Any>?) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }
        // Registration forwards the id with both optional arguments once the id is non-empty.
        StatisConstant.setRegister(userId, collect_data_ab, game_role)
    }

    /**
     * 创建角色
     * @param bean RoleStatisBean 角色统计实体
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean, collect_data_ab: String?, game_role: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }
        // Forwarded only when role_id, server_id and job_id are all non-empty.
        StatisConstant.setCreateRole(bean, collect_data_ab, game_role)
    }

    /**
     * 进入游戏
     * @param bean RoleStatisBean
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean, collect_data_ab: String?, game_role: Map<String, Any>?) {
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }
        // Even with both optional arguments, entering the game still does not require role_id.
        StatisConstant.enterGame(bean, collect_data_ab, game_role)
    }

    /**
     * 任务事件
     * @param bean RoleStatisBean
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean, collect_data_ab: String?, game_role: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }
        // Forwarded only when role_id, server_id and task_id are all non-empty.
        StatisConstant.setRoleTask(bean, collect_data_ab, game_role)
    }

    /**
     * 统计游戏中的事件
     * @param eventName String
     * @param collect_data_ab 接口数据管控字段
     * @param game_role 附加信息
     */
    @JvmStatic
    fun setOnEvent(eventName: String, collect_data_ab: String?, game_role: Map<String, Any>?) {
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }
        // Last of the four setOnEvent variants; all of them share the single empty-name check.
        StatisConstant.setOnEvent(eventName, collect_data_ab, game_role)
    }

}
