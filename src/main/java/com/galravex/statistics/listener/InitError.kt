package com.galravex.statistics.listener

/** Why an init failed: the code and message handed to IInitCallback.initError. */
enum class InitError(val code: Int, val msg: String) {
    /**
     * 1xxx codes are missing arguments, 2xxx are auth responses and 3xxx are exceptions.
     */
    ARG_ERROR_APP_ID(1001, "app_id为空"),
    ARG_ERROR_APP_KEY(1002, "app_key为空"),
    ARG_ERROR_CHANNEL(1003, "channel为空"),
    AUTH_FAIL_RESPONSE(2001, "鉴权失败,无返回数据"),
    AUTH_FAIL_RESPONSE_DATA(2002, "鉴权失败,返回数据为空"),
    EXCEPTION(3001, "初始化异常")
}
