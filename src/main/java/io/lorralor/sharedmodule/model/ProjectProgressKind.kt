/*
 * Lists progress kinds; each encodes and decodes under its @SerialName string, not its constant
 * name.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ProjectProgressKind {
    @SerialName("notStarted") NOT_STARTED,
    @SerialName("nonAppTest") NON_APPTEST,
    @SerialName("daily") DAILY,
    @SerialName("total") TOTAL
}
