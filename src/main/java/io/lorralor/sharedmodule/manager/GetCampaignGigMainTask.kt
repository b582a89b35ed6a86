/*
 * Queues a GetCampaignGigCallback on the main thread, so the fetched gig reaches the callback
 * there rather than here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class GetCampaignGigMainTask(
    private val callback: (gig: KmmCampaignGig?, throwable: Throwable?) -> Unit,
    private val gig: KmmCampaignGig,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetCampaignGigCallback(this.callback, this.gig))
    }
}
