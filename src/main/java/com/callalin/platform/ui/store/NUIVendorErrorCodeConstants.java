/*
 * Lists vendor-level purchase errors with codes in the 100200 block, read via getRawValue, plus a
 * getEntries list cached at class load.
 */
package com.callalin.platform.ui.store;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIVendorErrorCodeConstants {
    PurchaseUserCancel(100200),
    ItemNotConsumed(100201),
    ParameterInvalid(100202),
    Unhandled(100203),
    NotInitialized(100204),
    AnotherInProgress(100205),
    ItemNotOwned(100206),
    /**
     * Codes jump here from 100206 to 100210, so code order still follows declaration order but the
     * spacing does not, and 100207 to 100209 stay unused.
     */
    EmptyProductIdentifiers(100210),
    UnregisteredProduct(100211),
    CannotMakePayment(100212),
    NotAvailableToPurchase(100213),
    PurchasePending(100214),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    NUIVendorErrorCodeConstants(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NUIVendorErrorCodeConstants> getEntries() {
        return $ENTRIES;
    }
}
