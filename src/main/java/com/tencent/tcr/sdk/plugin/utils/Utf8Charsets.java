/*
 * Holds one shared UTF-8 Charset, used by HmacSha256Utils to encode keys.
 */
package com.tencent.tcr.sdk.plugin.utils;

import java.nio.charset.Charset;

/**
 * @Description UTF-8 字符常量工具类
 */
public abstract class Utf8Charsets {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
}
