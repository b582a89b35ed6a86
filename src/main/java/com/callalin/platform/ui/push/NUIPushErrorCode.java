/*
 * Pairs each push failure case with a numeric code and a fixed English message, read through
 * getValue and getMessage. The codes are not contiguous: most cases sit between 120000 and 120010
 * with gaps, while two cases use the separate values 30000 and 30016.
 */
package com.callalin.platform.ui.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIPushErrorCode {
    UnKnownError(120000, "Unknown error,"),
    UnSupportedVersionError(120001, "Invalid API for this version. check your version."),
    NetworkError(120002, "Network error occurred."),
    InternalParseError(120003, "Internal parsing error."),
    DeviceTokenNotExist(120004, "Passed device token is empty. Check device token."),
    PushSettingNightPushViolation(120005, "Cannot turn on the night push setting when the ad push setting is disabled."),
    ParameterInvalid(120010, "parameter is invalid"),
    /**
     * The codes drop here from the 120000 block to 30000 and 30016, so no range check on one block
     * covers every constant.
     */
    NotRegisteredNpsn(30000, "Not registered Npsn"),
    DuplicatedToken(30016, "The Push Token has been duplicated.");

    /**
     * Built once at class load from values(), so getEntries returns the same list in declaration
     * order on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;
    @NotNull
    private final String message;

    NUIPushErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    @NotNull
    public final String getMessage() {
        return message;
    }

    public final int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<NUIPushErrorCode> getEntries() {
        return $ENTRIES;
    }
}
