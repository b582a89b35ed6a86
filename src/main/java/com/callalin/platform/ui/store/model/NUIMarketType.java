/*
 * Enumerates four market types, each paired with a fixed short string code returned by
 * getRawValue, and exposes all constants as a Kotlin EnumEntries list built once when the class
 * loads.
 */
package com.callalin.platform.ui.store.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIMarketType {
    Google("gps"),
    One("one"),
    Samsung("sgs"),
    Apple("aas");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String rawValue;

    NUIMarketType(@NotNull String rawValue) {
        this.rawValue = rawValue;
    }

    @NotNull
    public final String getRawValue() {
        return this.rawValue;
    }

    @NotNull
    public static EnumEntries<NUIMarketType> getEntries() {
        return $ENTRIES;
    }
}
