package com.galravex.lib.util.deviceutils

import android.os.Process
import android.os.SystemClock

/** CPU use of this process since the previous call, in percent of one core. */
class CPUUtil {

    /**
     * The first call measures from construction.
     */
    private var lastCpuTime = Process.getElapsedCpuTime()
    private var lastRealTime = SystemClock.elapsedRealtime()

    fun getCPUUsage(): Int {
        val cpuTime = Process.getElapsedCpuTime()
        val realTime = SystemClock.elapsedRealtime()
        // Both clocks count milliseconds. For example, 50 ms of CPU in 100 ms of real time gives
        // 50; busy threads on several cores can push it past 100.
        val usage = if (realTime > lastRealTime) (cpuTime - lastCpuTime) * 100 / (realTime - lastRealTime) else 0
        lastCpuTime = cpuTime
        lastRealTime = realTime
        return usage.toInt()
    }
}
