/*
 * Enumerates four destination constants, including NONE; getEntries() returns a Kotlin EnumEntries
 * list built once from values() in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmBYOUDestination {
    GIG,

    PROJECT,

    INTERVIEW,

    NONE;

    private static final EnumEntries<KmmBYOUDestination> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmBYOUDestination> getEntries() {
        return entries;
    }
}
