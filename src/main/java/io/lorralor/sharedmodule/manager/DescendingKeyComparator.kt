/*
 * Sorts forum posts by sortKey, largest first, because compareValues gets its arguments swapped.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ForumPost

class DescendingKeyComparator : Comparator<ForumPost> {
    override fun compare(o1: ForumPost, o2: ForumPost): Int {
        return compareValues(o2.sortKey, o1.sortKey)
    }
}
