package com.galravex.lib.oaid

object OAIDConstants {

    /** The device's OAID; null until the OAID provider has answered. */
    @JvmField
    var OAID: String? = null

    /** Version of the OAID provider that answered. */
    @JvmField
    var OAID_VERSION: String = ""
}
