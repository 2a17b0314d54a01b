/*
 * Formats and parses times in the yyyy-MM-dd HH:mm:ss pattern to test whether now is past a
 * deadline, to check that two times lie at most 24 hours apart, and to render timestamps as text.
 */
package com.galravex.lib.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间格式化相关工具类
 */
object TimeUtils {

    /**
     * 比较当前时间与传入的时间格式版本限制时间大小
     */
    @JvmStatic
    fun comparisonDate(endTime: String): Boolean {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return try {
            // Formatting then reparsing drops milliseconds, so the comparison works at
            // whole-second precision and gives true only when now is strictly after endTime.
            val curDate = formatter.parse(formatter.format(System.currentTimeMillis()))
            val limitDate = formatter.parse(endTime)
            curDate?.compareTo(limitDate)!! > 0
        } catch (e: Exception) {
            e.stackTrace
            false
        }
    }

    /**
     * 获取当前时间
     */
    @JvmStatic
    fun getCurrentTime(): String {
        val data = System.currentTimeMillis()
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data)
    }

    /**
     * 判断startTime、endTime两个时间的间隔，大于1天不可用
     */
    @JvmStatic
    fun judgmentDate(startTime: String?, endTime: String?): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val start = format.parse(startTime)
        val end = format.parse(endTime)
        val diff = end.time - start.time
        return if (diff < 0) {
            //开始时间大于结束时间,非法时间
            false
        } else {
            // Milliseconds divided by 3,600,000 give hours: a gap of 86,400,000 ms is exactly 24
            // and passes, while 90,000,000 ms is 25 and fails.
            val result = diff * 1.0 / (1000 * 60 * 60) // 换算成小时数
            result <= 24
        }
    }

    /**
     * 时间戳转时间
     */
    @JvmStatic
    fun timeMillToDate(lt: Long, pattern: String): String {
        val date = Date(lt)
        return SimpleDateFormat(pattern).format(date)
    }
}
