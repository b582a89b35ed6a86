/*
 * Queues a GetInterviewRequestCallback on the main thread, so the gig reaches the callback there
 * rather than here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.Gig

internal class GetInterviewRequestMainTask(
    private val callback: (gig: Gig?, throwable: Throwable?) -> Unit,
    private val gig: Gig,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetInterviewRequestCallback(this.callback, this.gig))
    }
}
