/*
 * Strips carriage returns, line feeds, tabs and NUL characters from header values, then trims, so
 * a value like " a", CR, LF, "b " becomes "ab".
 */
package com.galravex.lib.util

import android.text.TextUtils

/**
 * 过滤请求头中 HeaderValue 中非法字符
 */
object StringFormatHelper {

    /**
     * 将HTTP头部值中的非法字符去除
     * 非法字符包括：回车符、换行符、水平制表符和空字符
     */
    fun compliantHeaderValue(value: String): String {
        return if (TextUtils.isEmpty(value)) {
            ""
        } else {
            value.replace("[\\r\\n\\t\u0000]".toRegex(), "").trim()
        }
    }
}
