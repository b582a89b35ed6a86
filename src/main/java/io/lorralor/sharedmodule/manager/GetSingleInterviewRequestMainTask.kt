/*
 * Queues a GetSingleInterviewRequestCallback on the main thread and passes the same Ref.ObjectRef
 * holders, not their contents. The participant and gig are therefore read when the callback runs,
 * not when this task is built or invoked.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.Gig
import kotlin.jvm.internal.Ref

internal class GetSingleInterviewRequestMainTask(
    private val callback: (participant: CampaignParticipant?, gig: Gig?, throwable: Throwable?) -> Unit,
    private val participant: Ref.ObjectRef<CampaignParticipant>,
    private val interview: Ref.ObjectRef<Gig>,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetSingleInterviewRequestCallback(this.callback, this.participant, this.interview))
    }
}
