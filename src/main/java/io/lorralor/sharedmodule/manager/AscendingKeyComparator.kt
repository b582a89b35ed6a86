/*
 * Sorts forum comments by sortKey, smallest first, via compareValues, where a null key counts as
 * smallest.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ForumComment

class AscendingKeyComparator : Comparator<ForumComment> {
    override fun compare(o1: ForumComment, o2: ForumComment): Int {
        return compareValues(o1.sortKey, o2.sortKey)
    }
}
