/*
 * Maps store failure kinds to integer codes in the 100300 block, exposed through getRawValue, with
 * getEntries returning the list built once at class load.
 */
package com.callalin.platform.ui.store;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIGoogleStoreErrorCodeConstants {
    UnknownError(100300),
    ServiceUnavailable(100301),
    BillingUnavailable(100302),
    ItemUnavailable(100303),
    DeveloperError(100304),
    Error(100305),
    NetworkError(100306),
    /**
     * Codes jump here from 100306 to 100313, so ordinal and code offset diverge for the last three
     * constants.
     */
    FeatureNotSupported(100313),
    ServiceDisconnected(100314),
    PurchasePendingTransaction(100315),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    NUIGoogleStoreErrorCodeConstants(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NUIGoogleStoreErrorCodeConstants> getEntries() {
        return $ENTRIES;
    }
}
