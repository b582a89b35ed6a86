/*
 * Holds one status snapshot: start date, color code, screen name, project progress, status
 * strings, and the most recent announcement and survey with their counts.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that lacks any key, and
 * by default it leaves out fields still equal to their defaults when encoding.
 */
@Serializable
data class StatusResult(
    val startDate: Long = 0,
    val colorCode: Int = -1,
    val screenName: String? = null,
    val progress: ProjectProgress = ProjectProgress(
        text = "", kind = ProjectProgressKind.NON_APPTEST,
        completedToday = "Unknown", completedTotal = "Unknown", required = "Unknown"
    ),
    val statusStringObject: StatusStringObject? = null,
    val recentAnnouncementObject: Announcement? = null,
    val announcementCount: Int = 0,
    val totalAnnouncementCount: Int = 0,
    val recentSurveyObject: SurveyPack? = null,
    val surveyCount: Int = 0,
    val totalSurveyCount: Int = 0)
