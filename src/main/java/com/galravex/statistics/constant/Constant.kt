/*
 * Defines the event type names that the statistics code reports, plus BASIC_TYPES, the set of
 * those names treated as basic.
 */
package com.galravex.statistics.constant

/**
 * @des 常量定义类
 */
internal object Constant {

    /**
     * 基础事件类型
     * */

    const val HEARTBEAT = "heartbeat"             // 心跳上报
    const val OAID_ERROR = "oaid_error"           // oaid 异常
    const val DEVICE_LOGIN = "device_login"       // 设备登录事件
    const val USER_LOGIN = "user_login"           // 用户登录事件
    const val GAME_LOGIN = "game_login"           // 游戏登录事件
    const val USER_REGISTER = "user_register"     // 用户注册事件
    const val CREATE_ROLE = "create_role"         //  创建角色事件
    const val ROLE_TASK = "role_task"             //  角色任务事件
    const val PREPAY = "prepay"                   //  预支付事件
    const val CHARGE = "charge"                   //  支付事件
    const val PV = "pv"                           //  pv事件

    const val APP_DURATION = "app_duration"       // app时长事件
    /**
     * PLAY_GAME's value is game_duration, not play_game, so any matching must go through the
     * constant.
     */
    const val PLAY_GAME = "game_duration"       // 游戏时长事件

    const val EVENT_TYPE_TRACK = "track"          //  track 事件类型

    /**
     * Holds all thirteen event names above; EVENT_TYPE_TRACK is a separate type and is not in the
     * set.
     */
    val BASIC_TYPES = setOf(DEVICE_LOGIN, USER_LOGIN, GAME_LOGIN, USER_REGISTER, PLAY_GAME, APP_DURATION, CREATE_ROLE,
        ROLE_TASK, PREPAY, CHARGE, PV, HEARTBEAT, OAID_ERROR)         // 事件类型集合
}
