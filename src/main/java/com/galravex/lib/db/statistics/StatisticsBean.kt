/*
 * Carries one log_statis row's id, info text and app id.
 */
package com.galravex.lib.db.statistics

import java.io.Serializable

data class StatisticsBean(
    var id: Long?,
    var info: String?,
    var appId: String?
):Serializable
