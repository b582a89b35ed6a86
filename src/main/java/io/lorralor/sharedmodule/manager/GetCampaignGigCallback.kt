/*
 * Delivers the fetched campaign gig to the stored callback, always with a null error, when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class GetCampaignGigCallback(
    private val callback: (gig: KmmCampaignGig?, throwable: Throwable?) -> Unit,
    private val gig: KmmCampaignGig,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.gig, null)
    }
}
