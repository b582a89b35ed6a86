/*
 * Delivers the interview request gig to the stored callback with a null error when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Gig

internal class GetInterviewRequestCallback(
    private val callback: (gig: Gig?, throwable: Throwable?) -> Unit,
    private val gig: Gig,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.gig, null)
    }
}
