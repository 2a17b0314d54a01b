/*
 * Counts seconds on a background Timer and, every 60 ticks, sends the given Handler a report
 * message tagged with the area type. startTimer cancels any running timer before creating a new
 * one, so two timers never overlap, and it resets the count to zero. stopTimer cancels both the
 * timer and its task.
 */
package com.galravex.lib.util.timer

import android.os.Handler
import android.os.Message
import java.util.Timer
import java.util.TimerTask

class TimerManager(var mHandler: Handler, var mType: Int = TIMER_TYPE_GAME) {
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    var mDuration = 0

    fun startTimer() {
        stopTimer()
        mDuration = 0
        mTimer = Timer()
        mTimerTask = object : TimerTask() {
            override fun run() {
                mDuration++
                if (mDuration >= 60) {
                    val message = Message()
                    message.what = HANDLE_MSG_REPORT
                    message.arg1 = mType
                    message.arg2 = mDuration
                    mHandler.sendMessage(message)
                    mDuration = 0
                }
            }
        }
        mTimer!!.schedule(mTimerTask, TIMER_DELAY, TIMER_PERIOD)
    }

    fun stopTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer!!.purge()
        }
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
        }
    }

    /** Stops the ticks; the next startTimer counts afresh. */
    fun pauseTimer() {
        stopTimer()
    }

    companion object {
        const val HANDLE_MSG_REPORT = 1
        const val TIMER_TYPE_GAME = 0 //游戏区域
        const val TIMER_TYPE_BOX = 1 //盒子区域

        private const val TIMER_DELAY = 1000L
        private const val TIMER_PERIOD = 1000L
    }

}
