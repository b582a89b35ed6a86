/*
 * Orders contracts newest first by date() in milliseconds; contracts with a null date sort last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Contract

import java.util.Comparator

internal class ContractCreatedDescComparator : Comparator<Contract> {
    override fun compare(a: Contract, b: Contract): Int = compareValues(b.date()?.time, a.date()?.time)
}
