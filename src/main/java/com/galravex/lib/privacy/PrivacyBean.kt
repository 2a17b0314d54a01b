/*
 * Holds the privacy-protocol response data as nullable strings, each tagged through JsonField with
 * the JSON key it maps to in the response.
 */
package com.galravex.lib.privacy

import json.JsonField

/**
 * 隐私协议javaBean
 */
internal class PrivacyBean {
    @JsonField("code")
    var code: String? = null

    @JsonField("protocol")
    var protocol: String? = null

    @JsonField("share_list")
    var share_list: String? = null

    @JsonField("register_agree")
    var register_agree: String? = null

    @JsonField("children_privacy")
    var children_privacy: String? = null

    @JsonField("privacy_agree")
    var privacy_agree: String? = null
}
