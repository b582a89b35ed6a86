package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Gig2

internal class FindGigsCallback(
    private val callback: (interviews: Map<String, List<Gig2>>, throwable: Throwable?) -> Unit,
    private val gigs: Map<String, List<Gig2>>,
) : () -> Unit {
    /**
     * An empty gigs map is still reported as success with a null throwable.
     */
    override fun invoke() {
        this.callback.invoke(this.gigs, null)
    }
}
