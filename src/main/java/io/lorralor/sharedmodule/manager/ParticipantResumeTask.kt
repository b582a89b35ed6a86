/*
 * Resumes the suspended caller with the participant found by ParticipantLookupTask, which may be
 * null. It runs through runOnMainThread, so the caller continues from there.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.CampaignParticipant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ParticipantResumeTask(
    private val continuation: Continuation<CampaignParticipant?>,
    private val participant: CampaignParticipant?,
) : () -> Unit {
    override fun invoke() {
        continuation.resume(this.participant)
    }
}
