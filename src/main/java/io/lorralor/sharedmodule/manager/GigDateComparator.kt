/*
 * Sorts gigs ascending by date() in milliseconds, with null dates ahead of any dated gig.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Gig

import java.util.Comparator

internal class GigDateComparator : Comparator<Gig> {
    override fun compare(a: Gig, b: Gig): Int = compareValues(a.date()?.time, b.date()?.time)
}
