/*
 * Reads the bundled asset sensitive.properties into one shared Properties table the first time the
 * object is touched, then hands values out through typed getters. A load failure is only logged,
 * which leaves the table empty for every later lookup.
 */
package com.galravex.lib.util

import com.galravex.lib.SDKContextHolder
import com.galravex.lib.util.log.GMLogUtils
import java.io.IOException
import java.io.InputStream
import java.util.Properties

/**
 * description：私钥管理器
 */
object SensitiveReader {

    private val TAG = SensitiveReader::class.java.simpleName

    private val properties = Properties()

    // 环境加解密key
    const val KEY_ENV_ENCRYPT = "env.encrypt.key"

    // sts解密key
    const val KEY_STS_TOKEN_DECRYPT = "sts.token.decrypt.key"

    /**
     * Runs on first access, so the holder must already supply an application context by then;
     * finally closes the stream whether loading succeeded or not.
     */
    init {
        var `is`: InputStream? = null
        try {
            `is` = SDKContextHolder.getApplicationContext().assets.open("sensitive.properties")
            properties.load(`is`)
        } catch (e: IOException) {
            GMLogUtils.e(TAG, "sensitive文件加载失败,$e")
        } finally {
            `is`?.close()
        }

    }

    /**
     * Only a value equal to true, ignoring case, gives true; an absent key gives false.
     */
    @JvmStatic
    fun getBoolean(k: String?): Boolean = java.lang.Boolean.parseBoolean(properties.getProperty(k))

    @JvmStatic
    fun getInt(key: String): Int {
        val value = properties.getProperty(key)
        return try {
            value.toInt()
        } catch (e: NumberFormatException) {
            GMLogUtils.e(TAG, "$key,不是有效的整数,$e")
            0
        }
    }

    @JvmStatic
    fun getString(k: String?): String = properties.getProperty(k)

    @JvmStatic
    fun getString(k: String?, def: String?): String = properties.getProperty(k, def)

    @JvmStatic
    fun getInt(k: String?, def: Int): Int {
        val value = properties.getProperty(k)
        return try {
            value.toInt()
        } catch (e: NumberFormatException) {
            def
        }
    }
}
