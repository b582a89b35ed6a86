/*
 * Maps community error kinds to fixed integer codes, read through getValue, and exposes all
 * constants as a Kotlin EnumEntries list built once from values().
 */
package com.callalin.platform.ui.community;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUICommunityErrorCode {
    Unknown(1),

    InvalidParameter(4),

    DataIntegrityViolation(7),

    NoContents(8),

    UnAuthorized(14),

    Maintenance(99),

    RegionChangeFailed(33915),

    RestrictCountry(33920);

    @NotNull
    public static EnumEntries<NUICommunityErrorCode> getEntries() {
        return $ENTRIES;
    }

    private final int value;

    public final int getValue() {
        return value;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Each constant's code is fixed where it is declared; no lookup from an int back to a constant
     * is defined here.
     */
    NUICommunityErrorCode(int value) {
        this.value = value;
    }

}
