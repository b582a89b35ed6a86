/*
 * Decides from participant group and campaign data whether the app test feature applies: a group
 * must be enabled and inside its scheduled window, and a participant must carry the tag and belong
 * to a campaign with a module of that type.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.KmmClock
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.ParticipantGroupItem

object AppTestManager {
    fun isWithinActiveWindow(group: ParticipantGroupItem?): Boolean {
        if (group == null) return false
        if (!isEnabled(group)) return false
        val schedule = group.appTestSchedule
        // A missing schedule, or an end time of zero or less, counts as outside the window.
        if (schedule != null && schedule.endTime > 0L) {
            // Both bounds are exclusive and milliseconds are truncated, so a startTime of 1500 ms
            // becomes 1 s and now must be at least 2.
            val now = KmmClock.System.now().epochSeconds
            // Schedule times are in milliseconds, the clock in seconds
            return now < schedule.endTime / 1000L && now > schedule.startTime / 1000L
        }
        return false
    }

    fun hasAppTestTag(participant: CampaignParticipant?): Boolean {
        if (participant != null) {
            // A participant whose status is "asked" never qualifies, whatever its tags.
            if (participant.status == "asked") return false
            val tags = participant.tags
            if (tags != null && tags.contains("appTest")) {
                val campaign = participant.campaign
                if (campaign != null) {
                    campaign.moduleConfig?.primaryModules?.forEach {
                        if (it.type == "appTest") return true
                    }
                    campaign.moduleConfig?.secondaryModules?.forEach {
                        if (it.type == "appTest") return true
                    }
                }
            }
        }
        return false
    }

    fun isEnabled(group: ParticipantGroupItem?): Boolean = group?.isAppTestEnabled ?: false
}
