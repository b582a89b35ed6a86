/*
 * Enumerates four promotion kinds, including an Unknown constant, and exposes them as a Kotlin
 * EnumEntries list built once when the class loads.
 */
package com.callalin.platform.ui.store.vendor.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PromotionType {
    PlayPoint,
    Promo,
    SimulatePromo,
    Unknown;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PromotionType> getEntries() {
        return $ENTRIES;
    }
}
