/*
 * Enumerates two platform types; getEntries() returns a Kotlin EnumEntries list built once from
 * values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmPlatformType {
    MTK,

    NEXON;

    private static final EnumEntries<KmmPlatformType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmPlatformType> getEntries() {
        return entries;
    }
}
