/*
 * Finds the participant whose object id equals campaignId in KmmThinkerDataManager and hands it,
 * with the continuation, to a ParticipantResumeTask.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.CampaignParticipant
import kotlin.coroutines.Continuation

internal class ParticipantLookupTask(
    private val campaignId: String,
    private val continuation: Continuation<CampaignParticipant?>,
) : () -> Unit {
    override fun invoke() {
        val participant = KmmThinkerDataManager.findParticipantByObjectId(this.campaignId)
        // The lookup runs on the calling thread; only the resume is moved to the main thread.
        Platform.runOnMainThread(ParticipantResumeTask(this.continuation, participant))
    }
}
