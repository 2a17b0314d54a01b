/*
 * Holds the login app id, sign key, channel and SDK sign; the no-argument constructor leaves all
 * four empty.
 */
package com.galravex.lib.bean

/**
 * 登录默认接入参数.
 */
class LoginParameter(
    /** 应用id  */
    var appId: String,
    /** 参数的校验key值  */
    var signKey: String,
    /** 渠道id  */
    var channel: String,
    /** 请求交互签名  */
    var sdkSign: String
) {

    constructor() : this("", "", "", "")
}
