/*
 * Maps a JSON credential response onto Kotlin properties; each JsonField annotation names the JSON
 * key that a property reads.
 */
package com.galravex.statistics.bean

import json.JsonField

/**
 * Strings default to empty but stay nullable, so readers must check both; credentials defaults to
 * null.
 */
data class StsTokenBean(
    @JsonField("SecurityToken") var securityToken: String? = "",
    @JsonField("AccessKeyId") var accessKeyId: String? = "",
    @JsonField("AccessKeySecret") var accessKeySecret: String? = "",
    @JsonField("Expiration") var expiration: String? = "",
    @JsonField("project") var project: String? = "",
    @JsonField("logstore") var logstore: String? = "",
    @JsonField("endpoint") var endpoint: String? = "",
    @JsonField("platform") var platform: String? = "",
    @JsonField("Credentials") var credentials: TxTokenBean? = null
)
