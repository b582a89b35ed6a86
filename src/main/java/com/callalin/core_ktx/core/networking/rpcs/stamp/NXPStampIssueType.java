/*
 * Defines two issuance kinds with the same constant names and raw strings as NXPStampDeliveryType
 * but as a separate type; getRawValue returns "NORMAL" or "RESTORE".
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * The enum defines issuance types for stamps
 */
public enum NXPStampIssueType {
    Normal("NORMAL"),
    Restore("RESTORE");

    /**
     * Built once from values(), so getEntries hands back one shared list.
     */
    private static final EnumEntries<NXPStampIssueType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String rawValue;

    NXPStampIssueType(@NotNull String rawValue) {
        this.rawValue = rawValue;
    }

    @NotNull
    public final String getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NXPStampIssueType> getEntries() {
        return $ENTRIES;
    }
}
