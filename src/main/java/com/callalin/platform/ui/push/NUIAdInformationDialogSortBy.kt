/*
 * Sorts ad information items by adInformationViewOrder in ascending order; items with the same
 * order compare as equal.
 */
package com.callalin.platform.ui.push

import java.util.Comparator

class NUIAdInformationDialogSortBy : Comparator<NUIAdInformationItem> {
    override fun compare(item1: NUIAdInformationItem, item2: NUIAdInformationItem): Int {
        return compareValues(item1.adInformationViewOrder, item2.adInformationViewOrder)
    }
}
