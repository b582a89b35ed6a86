/*
 * Enumerates four in-app destination constants; getEntries() returns a Kotlin EnumEntries list
 * built once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmInAppDestination {
    HOME,

    PROJECT,

    GIG,

    PROFILE_SURVEY;

    private static final EnumEntries<KmmInAppDestination> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmInAppDestination> getEntries() {
        return entries;
    }
}
