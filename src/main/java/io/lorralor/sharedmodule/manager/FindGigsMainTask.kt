/*
 * Defers a successful gig search result to the main thread by wrapping the callback and map in a
 * FindGigsCallback for Platform.runOnMainThread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class FindGigsMainTask(
    private val callback: (interviews: Map<String, List<KmmCampaignGig>>, throwable: Throwable?) -> Unit,
    private val gigs: Map<String, List<KmmCampaignGig>>,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(FindGigsCallback(this.callback, this.gigs))
    }
}
