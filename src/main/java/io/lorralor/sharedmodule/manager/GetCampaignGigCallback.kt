package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Gig2

internal class GetCampaignGigCallback(
    private val callback: (gig: Gig2?, throwable: Throwable?) -> Unit,
    private val gig: Gig2,
) : () -> Unit {
    /**
     * The gig is non-null here, so this path never reports a null gig.
     */
    override fun invoke() {
        this.callback.invoke(this.gig, null)
    }
}
