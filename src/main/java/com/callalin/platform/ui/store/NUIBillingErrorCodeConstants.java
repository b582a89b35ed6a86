/*
 * Lists billing flow errors with codes in the 100100 block, read through getRawValue, with
 * getEntries returning the list cached in declaration order.
 */
package com.callalin.platform.ui.store;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIBillingErrorCodeConstants {
    InvalidTransactionState(100100),
    ParameterInvalid(100101),
    /**
     * The sequence skips 100102, so a code cannot be derived as 100100 plus ordinal() from here
     * on.
     */
    UnknownOrderState(100103),
    InvalidFailState(100104),
    RestoreDeliveryError(100105),
    RestorePartialDeliveryError(100106),
    RestoreEmptyTransactions(100107),
    PaymentDeliveryError(100108),
    PreorderNoReward(100109),
    PreorderRewardDeliveryError(100110),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    NUIBillingErrorCodeConstants(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NUIBillingErrorCodeConstants> getEntries() {
        return $ENTRIES;
    }
}
