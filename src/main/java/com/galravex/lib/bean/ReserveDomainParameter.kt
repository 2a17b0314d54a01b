package com.galravex.lib.bean

/** Reserve hosts per service, as the reserve-domain request returns them. */
class ReserveDomainParameter {
    /** Whether the reserve domains of this domain type were already requested. */
    var isRdSuc = false
    /**
     * Every host is null until set, so readers must allow a missing one.
     */
    var rule: String? = null
    var user: String? = null
    var pay: String? = null
    var unionPay: String? = null
    var statistics: String? = null
    var security: String? = null
    var voice: String? = null
}
