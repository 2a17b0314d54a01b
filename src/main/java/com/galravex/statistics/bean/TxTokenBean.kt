/*
 * Holds the temporary token and secret pair nested under Credentials in StsTokenBean.
 */
package com.galravex.statistics.bean

import json.JsonField

data class TxTokenBean(
    @JsonField("Token") var token: String? = "",
    @JsonField("TmpSecretId") var tmpSecretId: String? = "",
    @JsonField("TmpSecretKey") var tmpSecretKey: String? = "",
)
