/*
 * Orders gigs newest first by date() in milliseconds; gigs with a null date come last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Gig

import java.util.Comparator

internal class GigCreatedDescComparator : Comparator<Gig> {
    override fun compare(a: Gig, b: Gig): Int = compareValues(b.date()?.time, a.date()?.time)
}
