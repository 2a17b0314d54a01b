// Stand-in for the SDK's OAID helper over the MSA OAID library (vendor native code that no package registry serves).
// Without that library no OAID can be read: a lookup answers at once with an empty OAID.
package com.galravex.lib.oaid

class OaidHelper private constructor() {

    fun loadLibrary() {
    }

    fun getOaid(callback: (String?) -> Unit) {
        OAIDConstants.OAID = ""
        callback(OAIDConstants.OAID)
    }

    /** The fallback used when the provider did not answer in time. */
    fun getSelfOaid(): String? = OAIDConstants.OAID

    companion object {
        private val instance = OaidHelper()

        @JvmStatic
        fun getInstance(): OaidHelper = instance
    }
}
