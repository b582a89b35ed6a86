/*
 * Serializable session requirements whose every field has a default (zero times, null otherwise),
 * so kotlinx decoding accepts input missing any of them.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class RequiredSessionInfo(
    val startTime: Long                         = 0,
    val endTime: Long                           = 0,
    val sessionCheckType: String?               = null,
    val requireTotalTime: String?               = null,
    val requiredDailyTime: List<Map<String, String>>? = null
)
