package com.galravex.statistics.bean

/** The SDK rules the auth request returns: duration period, sandbox flag, encrypted STS token and module switches. */
class SdkAppraisalBean {
    /**
     * Int fields start at 0, so any rule left unset reads as 0.
     */
    var durationPeriod: Int = 0
    var pay_sandbox: Int = 0
    var stsToken: String? = null
    var statistical: Int = 0
    var login: Int = 0
    var pay: Int = 0
    var tripartite: Int = 0
    var tracker: Int = 0
    var netSampleRate: Int = 0
    var vip_level: Int = 0
    var crash: Int = 0
}
