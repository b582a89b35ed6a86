/*
 * Sorts contracts ascending by their date() milliseconds; a null date compares below any set date.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Contract

import java.util.Comparator

internal class ContractDeadlineComparator : Comparator<Contract> {
    override fun compare(a: Contract, b: Contract): Int = compareValues(a.date()?.time, b.date()?.time)
}
