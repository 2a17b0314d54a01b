package com.galravex.lib.network.utils

import com.github.luben.zstd.Zstd
import com.galravex.lib.constant.SDKConstant

/**
 * Zstd 压缩工具类
 *
 * 使用 zstd 算法进行数据压缩
 */
object ZstdUtils {
    
    /**
     * 默认压缩级别 (1-22，数值越高压缩率越高但速度越慢)
     */
    private const val DEFAULT_COMPRESSION_LEVEL = 3
    
    /**
     * 最小压缩级别
     */
    private const val MIN_COMPRESSION_LEVEL = 1
    
    /**
     * 最大压缩级别
     */
    private const val MAX_COMPRESSION_LEVEL = 22
    
    /**
     * 压缩字节数组
     * 
     * @param data 待压缩的原始数据
     * @return 压缩后的数据，data 为 null 时返回空数组
     */
    fun compress(data: ByteArray?): ByteArray {
        if (data == null) {
            // Null gives an empty array, never null, so callers need no null check.
            return ByteArray(0)
        }
        // 测试环境下不压缩，直接返回原始数据
        if (SDKConstant.isTesting()) {
            // Callers cannot tell raw from compressed output, here or after a failed compress
            // below.
            return data
        }
        return try {
            // The level is clamped into 1..22, so editing the default cannot pass an out-of-range
            // value to Zstd.
            val level = DEFAULT_COMPRESSION_LEVEL.coerceIn(MIN_COMPRESSION_LEVEL, MAX_COMPRESSION_LEVEL)
            Zstd.compress(data, level)
        } catch (e: Exception) {
            // 如果压缩失败，返回原始数据
            data
        }
    }
}
