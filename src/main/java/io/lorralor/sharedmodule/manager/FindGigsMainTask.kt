package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.Gig2

internal class FindGigsMainTask(
    private val callback: (interviews: Map<String, List<Gig2>>, throwable: Throwable?) -> Unit,
    private val gigs: Map<String, List<Gig2>>,
) : () -> Unit {
    /**
     * Does not call the callback here; Platform.runOnMainThread receives a wrapper that does.
     */
    override fun invoke() {
        Platform.runOnMainThread(FindGigsCallback(this.callback, this.gigs))
    }
}
