/*
 * Hands the map of gig lists to the stored callback with a null error when run, as success.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class FindGigsCallback(
    private val callback: (interviews: Map<String, List<KmmCampaignGig>>, throwable: Throwable?) -> Unit,
    private val gigs: Map<String, List<KmmCampaignGig>>,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.gigs, null)
    }
}
