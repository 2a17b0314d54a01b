/*
 * Registers for ACTION_BATTERY_CHANGED on the application context when built, and keeps the last
 * battery temperature, e.g. 315 means 31.5 °C. The sticky broadcast returned at registration sets
 * the value at once, and later broadcasts update it. unRegister stops the updates.
 */
package com.galravex.lib.util.deviceutils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Follows the battery broadcasts; the temperature is in tenths of a degree Celsius as the system gives it. */
class BatteryUtil(context: Context) {

    /**
     * Registering on the application context keeps the receiver from holding on to a passed
     * Activity.
     */
    private val appContext = context.applicationContext

    private var temperature = 0

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra or a null intent gives 0.
            temperature = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
        }
    }

    init {
        // registerReceiver returns the last sticky battery broadcast at once, or null when there
        // is none.
        val sticky = appContext.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        temperature = sticky?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
    }

    fun getTemperature(): Int = temperature

    fun unRegister() {
        try {
            appContext.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
    }
}
