/*
 * Throttles repeated actions by comparing the current wall-clock time with when each action was
 * last seen, in companion state shared by all callers. The click, activity and login checks store
 * the new time on every call, so even a rejected call restarts its window.
 */
package com.galravex.lib.util

/**
 * 快速点击工具类
 */
class GMFastClickUtil {
    companion object {
        //快速点击判断1
        private const val MIN_CLICK_DELAY_TIME = 500
        private var lastClickTime: Long = 0

        //快速点击判断2 一段时间内只允许调用一次
        private const val MIN_DELAY_TIME_ACTIVITY = 800
        private var lastStartActivityTime: Long = 0

        //快速点击判断3 一段时间内只允许调用一次
        private const val MIN_LOGIN_DELAY_TIME = 1000
        private var lastLoginTime: Long = 0

        //YD 数据上传间隔
        private const val MIN_POST_DATA_DELAY_TIME_YD = 2 * 60 * 1000
        /**
         * Public because this check never updates it; callers must set it after a post, or the
         * check stays false.
         */
        var lastYDPostDataTime: Long = 0

        fun isFastClick(): Boolean {
            val currentTime = System.currentTimeMillis()
            // Example: calls at 0 ms and 400 ms make the second true, since 400 ≤ 500; a third at
            // 1000 ms is false.
            val result = (currentTime - lastClickTime) <= MIN_CLICK_DELAY_TIME
            lastClickTime = currentTime
            return result
        }

        fun isFastStartActivity(): Boolean {
            val currentTime = System.currentTimeMillis()
            val result = (currentTime - lastStartActivityTime) <= MIN_DELAY_TIME_ACTIVITY
            lastStartActivityTime = currentTime
            return result
        }

        fun isFastLogin(): Boolean {
            val currentTime = System.currentTimeMillis()
            val result = (currentTime - lastLoginTime) <= MIN_LOGIN_DELAY_TIME
            lastLoginTime = currentTime
            return result
        }

        fun isYDFastPostData(): Boolean {
            val currentTime = System.currentTimeMillis()
            // The window is 120000 ms.
            return (currentTime - lastYDPostDataTime) <= MIN_POST_DATA_DELAY_TIME_YD
        }
    }
}
