/*
 * Enumerates transaction statuses, each tagged with an integer code; the codes rise in declaration
 * order, from Initialized at 0 to Failed at 99.
 */
package com.callalin.platform.ui.store.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIStoreTransactionStatus {
    Initialized(0),
    RecoverInitialized(1),
    VendorChecked(5),
    ProductInfoChecked(8),
    QuantityChecked(9),
    Issued(10),
    UuidRecovered(11),
    VendorPurchased(15),
    Purchased(20),
    PaymentCompleted(35),
    Finished(50),
    Failed(99);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Codes skip values, so they differ from ordinal(): Issued is ordinal 5 but has code 10.
     */
    private final int rawValue;

    NUIStoreTransactionStatus(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return this.rawValue;
    }

    @NotNull
    public static EnumEntries<NUIStoreTransactionStatus> getEntries() {
        return $ENTRIES;
    }
}
