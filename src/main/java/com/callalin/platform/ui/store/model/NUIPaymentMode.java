/*
 * Enumerates three payment modes and exposes them as a Kotlin EnumEntries list built once when the
 * class loads.
 */
package com.callalin.platform.ui.store.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIPaymentMode {
    PayAsYouGo,
    PayUpFront,
    FreeTrial;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NUIPaymentMode> getEntries() {
        return $ENTRIES;
    }
}
