package com.galravex.lib.privacy

import json.JsonField as a_2

/**
 * 隐私协议javaBean
 */
internal class PrivacyBean {
    /**
     * Every field is nullable, so readers of this bean must allow for a missing value.
     */
    @a_2("code")
    var code: String? = null

    @a_2("protocol")
    var protocol: String? = null

    @a_2("share_list")
    var share_list: String? = null

    @a_2("register_agree")
    var register_agree: String? = null

    @a_2("children_privacy")
    var children_privacy: String? = null

    @a_2("privacy_agree")
    var privacy_agree: String? = null
}
