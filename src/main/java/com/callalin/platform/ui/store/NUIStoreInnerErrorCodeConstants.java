/*
 * Holds two internal delivery-check codes, -1 and -2. Being negative, they cannot collide with the
 * positive six-digit codes of the other enums in this package.
 */
package com.callalin.platform.ui.store;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIStoreInnerErrorCodeConstants {
    InvalidDeliveryStatus(-1),
    CheckDeliveryForceStop(-2),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    NUIStoreInnerErrorCodeConstants(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NUIStoreInnerErrorCodeConstants> getEntries() {
        return $ENTRIES;
    }
}
