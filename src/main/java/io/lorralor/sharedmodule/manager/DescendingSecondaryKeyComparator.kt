/*
 * Sorts forum posts by secondarySortKey, largest first; swapping the compareValues arguments
 * reverses the natural order.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ForumPost

class DescendingSecondaryKeyComparator : Comparator<ForumPost> {
    override fun compare(o1: ForumPost, o2: ForumPost): Int {
        return compareValues(o2.secondarySortKey, o1.secondarySortKey)
    }
}
