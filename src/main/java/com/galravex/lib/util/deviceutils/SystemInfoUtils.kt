package com.galravex.lib.util.deviceutils

import android.content.Context
import java.util.UUID

object SystemInfoUtils {

    /** A device id: made once from the Android id (or a random one) and kept in the SDK's preferences. */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val sp = GMSPUtils.getInstance(context)
        val saved = sp.getString(KEY_DEVICE_ID)
        // Once saved, the id never changes, even if the Android id does.
        if (saved.isNotEmpty()) return saved
        val androidId = GMDeviceUtils.getAndroidID(context)
        // A name-based UUID gives the same id for the same Android id, even after app data is
        // cleared.
        val id = if (androidId.isNotEmpty()) UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        else UUID.randomUUID().toString()
        sp.put(KEY_DEVICE_ID, id)
        return id
    }

    private const val KEY_DEVICE_ID = "device_id"
}
