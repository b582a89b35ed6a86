/*
 * Serializable record of a project's status and progress.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Only progress has no default, so it must be passed when constructing and present when decoding.
 */
@Serializable
data class ProjectStatusObject(
    val accumulatedDuration: Long = 0L,
    val colorCode: Int = -1,
    val statusStringObject: StatusStringObject? = null,
    val unlockedSurvey: List<String>? = null,
    val progress: ProjectProgress
)
