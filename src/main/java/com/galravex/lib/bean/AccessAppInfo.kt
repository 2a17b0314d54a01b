/*
 * Holds the integrating app's name, its report-duration, androidId and mac flags, and a box id
 * that only the three-argument constructor sets.
 */
package com.galravex.lib.bean

/**
 * 接入方信息
 */
class AccessAppInfo(
    /** 名称  */
    var name: Name = Name.DEFAULT,
    var isReportDuration: Boolean,
    /** 是否启用androidId */
    var isAndroidIdEnabled: Boolean,
    /** 是否启用mac */
    var isMacEnabled: Boolean,
) {

    /** 盒子id */
    var boxId: String = ""

    /**
     * With no arguments, the name is DEFAULT and all three flags are true.
     */
    constructor() : this(Name.DEFAULT, true, true, true)

    constructor(name: Name, isReportDuration: Boolean) : this(name, isReportDuration, true, true)

    constructor(name: Name, boxId: String, isReportDuration: Boolean) : this(name, isReportDuration) {
        this.boxId = boxId
    }

    /**
     * 接入方名称枚举  枚举后的名称要和后台名称一致
     */
    enum class Name(val value: String) {
        /** 接入996 */
        BOX_996("996Box"),

        /** 默认 未接入 */
        DEFAULT("default")
    }

    /** 是否接入996 */
    fun is996Box(): Boolean {
        // An identity comparison works because each enum constant exists only once.
        return name === Name.BOX_996
    }
}
