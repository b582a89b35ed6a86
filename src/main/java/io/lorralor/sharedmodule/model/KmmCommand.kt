/*
 * A serializable command pairs a filter with an action. toLog tests a parsed log against the
 * filter and, on a match, wraps the command ID, one-time flag and action in a KmmJob; otherwise it
 * returns null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommand(
    val commandID: String,
    private val filter: KmmCommandFilterRes,
    private val action: KmmCommandAction,
    private val isOneTimeTrigger: Boolean = SurveyCommandChecks.isSurveyCommand(action.type)
) {

    val actionType: KmmCommandActionType
        get() = action.type

    private fun filterMatches(nxLog: NXLogModel): Boolean {
        return this.filter.matchesLog(nxLog)
    }

    fun toLog(nxLog: NXLogModel): KmmJob? {
        if (filterMatches(nxLog)) return KmmJob(commandID, isOneTimeTrigger, action)
        else return null
    }

    fun matches(nxLog: String): Boolean {
        return this.filter.matchesRaw(nxLog)
    }


}
