/*
 * Reads the participant and gig out of their shared Ref.ObjectRef holders only when run, so values
 * assigned to those refs after construction still reach the callback, with a null error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.Gig
import kotlin.jvm.internal.Ref

internal class GetSingleInterviewRequestCallback(
    private val callback: (participant: CampaignParticipant?, gig: Gig?, throwable: Throwable?) -> Unit,
    private val participant: Ref.ObjectRef<CampaignParticipant>,
    private val interview: Ref.ObjectRef<Gig>,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.participant.element, this.interview.element, null)
    }
}
