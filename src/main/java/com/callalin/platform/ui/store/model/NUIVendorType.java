/*
 * Enumerates five vendor types, including an UNKNOWN constant, and exposes them as a Kotlin
 * EnumEntries list built once when the class loads.
 */
package com.callalin.platform.ui.store.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIVendorType {
    UNKNOWN,
    GOOGLE,
    ONE,
    SAMSUNG,
    AppStore;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NUIVendorType> getEntries() {
        return $ENTRIES;
    }
}
