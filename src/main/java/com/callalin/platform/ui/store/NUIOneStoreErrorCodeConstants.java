/*
 * Assigns each store billing failure kind a code in the 100500 block, read via getRawValue, with
 * getEntries returning the list cached once from values().
 */
package com.callalin.platform.ui.store;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIOneStoreErrorCodeConstants {
    /**
     * The codes run contiguously from 100500 to 100522, so each constant's code equals 100500 plus
     * its ordinal; for example IllegalArgument is ordinal 14 and code 100514. Inserting a constant
     * anywhere but the end would break that match.
     */
    UnknownError(100500),
    ServiceUnavailable(100501),
    BillingUnavailable(100502),
    ItemUnavailable(100503),
    DeveloperError(100504),
    Error(100505),
    PurchaseFailed(100506),
    NeedLogin(100507),
    NeedUpdate(100508),
    SecurityError(100509),
    BlockedApp(100510),
    NotSupportSandbox(100511),
    DataParsing(100512),
    SignatureVerification(100513),
    IllegalArgument(100514),
    UndefinedCode(100515),
    SignatureNotValidation(100516),
    PaymentModuleUpdateOrInstallFailed(100517),
    ServiceDisconnected(100518),
    FeatureNotSupported(100519),
    ServiceTimeout(100520),
    ClientNotEnabled(100521),
    EmergencyError(100522),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    NUIOneStoreErrorCodeConstants(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NUIOneStoreErrorCodeConstants> getEntries() {
        return $ENTRIES;
    }
}
