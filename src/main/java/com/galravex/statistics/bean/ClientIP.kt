package com.galravex.statistics.bean

/**
 * ip stays null until set; nothing here checks its format.
 */
class ClientIP {
    var ip: String? = null
}
