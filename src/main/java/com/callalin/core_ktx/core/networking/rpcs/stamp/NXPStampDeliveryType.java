/*
 * Defines two delivery kinds, each paired with the upper-case string that getRawValue returns;
 * getEntries lists them in declaration order from a list built once.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * The enum defines delivery types for stamps
 */
public enum NXPStampDeliveryType {
    /**
     * Each raw value is the constant name in upper case, e.g. Normal gives "NORMAL".
     */
    Normal("NORMAL"),
    Restore("RESTORE");

    private static final EnumEntries<NXPStampDeliveryType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String rawValue;

    NXPStampDeliveryType(@NotNull String rawValue) {
        this.rawValue = rawValue;
    }

    @NotNull
    public final String getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NXPStampDeliveryType> getEntries() {
        return $ENTRIES;
    }
}
