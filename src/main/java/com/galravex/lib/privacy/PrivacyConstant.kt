package com.galravex.lib.privacy

/**
 * These key names are stored; renaming one loses what earlier runs saved.
 */
object PrivacyConstant {
    /** "1" once the user agreed to the privacy terms. */
    const val SP_PRIVACY_KEY = "sp_privacy_key"

    /** "1" once the SDK's permissions were asked for. */
    const val SP_PERMISSION_KEY = "sp_permission_key"
}
