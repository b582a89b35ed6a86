/*
 * Callable object that passes each participant, null included, on to KmmThinkerDataManager's
 * participant cache.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.CampaignParticipant

internal object SurveyParticipantSaver : (CampaignParticipant?) -> Unit {
    override fun invoke(participant: CampaignParticipant?) {
        KmmThinkerDataManager.cacheParticipant(participant)
    }
}
