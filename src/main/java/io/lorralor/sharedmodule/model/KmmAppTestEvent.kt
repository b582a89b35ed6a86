/*
 * Describes a serializable test event that decides whether a log record belongs to it by comparing
 * the record's key, then checking filter conditions against the record's JSON data.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAppTestEvent(
    val id: String = "",
    val eventName: String = "",
    val eventType: AppTestEventType = AppTestEventType.BOOKMARK,
    val surveyPack: SurveyPack? = null,
    val surveyType: AppTestSurveyType = AppTestSurveyType.NONE,
    private val nxlogTypeName: String = "",
    private val condition: List<KmmCommandFilterCondition> = listOf()
) {
    // Serialized, but not part of equals/hashCode/toString/copy
    val surveyPackId: String = surveyPack?.objectId ?: ""

    /**
     * True only when the key equals nxlogTypeName and every condition matches; an empty condition
     * list matches any record with that key.
     */
    fun matches(nxLog: NXLogModel): Boolean {
        val logData = nxLog.jsonObject
        if (nxLog.key != nxlogTypeName) {
            return false
        }

        // Any throwable raised by a condition counts as a non-match instead of propagating.
        val checkLogData = try {
            this.condition.all { condition ->
                condition.matchesLogData(logData)
            }
        } catch (e: Throwable) {
            false
        }
        return checkLogData
    }
}
