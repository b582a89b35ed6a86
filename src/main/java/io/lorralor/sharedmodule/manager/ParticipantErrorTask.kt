/*
 * Resumes a suspended coroutine with the stored error, so the awaiting call throws it at its
 * suspension point. A continuation must not be resumed more than once.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.CampaignParticipant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class ParticipantErrorTask(
    private val continuation: Continuation<CampaignParticipant>,
    private val error: Throwable,
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWithException(this.error)
    }
}
