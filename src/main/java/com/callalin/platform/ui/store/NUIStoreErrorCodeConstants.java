/*
 * Lists store setup failures: codes 100050 to 100052 for initialization, user setting and library
 * lookup, and 100060 for NotSupport.
 */
package com.callalin.platform.ui.store;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIStoreErrorCodeConstants {
    InitializeFailed(100050),
    UserSettingFailed(100051),
    LibraryNotFound(100052),
    /**
     * This value jumps to 100060 instead of continuing at 100053.
     */
    NotSupport(100060),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    NUIStoreErrorCodeConstants(int rawValue) {
        this.rawValue = rawValue;
    }

    public final int getRawValue() {
        return rawValue;
    }

    @NotNull
    public static EnumEntries<NUIStoreErrorCodeConstants> getEntries() {
        return $ENTRIES;
    }
}
