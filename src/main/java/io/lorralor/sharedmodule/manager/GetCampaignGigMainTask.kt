package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.Gig2

internal class GetCampaignGigMainTask(
    private val callback: (gig: Gig2?, throwable: Throwable?) -> Unit,
    private val gig: Gig2,
) : () -> Unit {
    /**
     * Does not call the callback here; Platform.runOnMainThread receives the wrapper instead.
     */
    override fun invoke() {
        Platform.runOnMainThread(GetCampaignGigCallback(this.callback, this.gig))
    }
}
