package com.galravex.statistics.bean

class ExpandInfoBean {
    var roleLevel: String? = null
    var roleAtt: String? = null
    /**
     * Free-form extra fields; values may be null.
     */
    var expandInfo: Map<String, Any?>? = null
}
