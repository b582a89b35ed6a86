/*
 * Enumerates three notification permission states, each carrying a fixed integer code read through
 * getCode, with getEntries returning one list built from values() at class load.
 */
package com.callalin.platform.ui.push;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIDeviceNotificationStatus {
    /**
     * Unknown is the only negative code, kept apart from the positive codes 1 and 2.
     */
    Unknown(-1),
    Denied(1),
    Authorized(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    NUIDeviceNotificationStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    @NotNull
    public static EnumEntries<NUIDeviceNotificationStatus> getEntries() {
        return $ENTRIES;
    }
}
