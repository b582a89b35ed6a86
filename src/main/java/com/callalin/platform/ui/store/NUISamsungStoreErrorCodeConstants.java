/*
 * Assigns each store failure kind a code in the 100600 block, exposed through getRawValue, with
 * getEntries returning the list built once from values().
 */
package com.callalin.platform.ui.store;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUISamsungStoreErrorCodeConstants {
    /**
     * The codes run 100600 through 100611 without gaps, one per constant, so NetworkError at
     * ordinal 7 has code 100607.
     */
    UnknownError(100600),
    ServiceUnavailable(100601),
    BillingUnavailable(100602),
    ItemUnavailable(100603),
    DeveloperError(100604),
    InitializationError(100605),
    NotSupportCountry(100606),
    NetworkError(100607),
    BlockedSuspiciousTransaction(100608),
    CertificationFailed(100609),
    UnexpectedError(100610),
    DisagreeRuntimePermission(100611),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    NUISamsungStoreErrorCodeConstants(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NUISamsungStoreErrorCodeConstants> getEntries() {
        return $ENTRIES;
    }
}
