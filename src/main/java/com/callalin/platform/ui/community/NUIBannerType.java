/*
 * Declares two banner kinds, MAIN_BANNER and SUB_BANNER, and exposes them as a Kotlin EnumEntries
 * list built once from values().
 */
package com.callalin.platform.ui.community;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIBannerType {
    MAIN_BANNER,
    SUB_BANNER;

    @NotNull
    public static EnumEntries<NUIBannerType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
