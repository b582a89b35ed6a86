/*
 * Orders image assets by ascending sequence value, so sorting with it follows each asset's
 * sequence.
 */
package io.lorralor.sharedmodule.model

import java.util.Comparator

class SortableItemComparator : Comparator<KmmImageAsset> {
    override fun compare(o1: KmmImageAsset, o2: KmmImageAsset): Int {
        return compareValues(o1.sequence, o2.sequence)
    }
}
