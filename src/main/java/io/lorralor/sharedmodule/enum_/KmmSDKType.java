/*
 * Enumerates three SDK types plus UNDEFINED; getEntries() returns a Kotlin EnumEntries list built
 * once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmSDKType {
    NATIVE,

    UNITY,

    UNREAL,

    UNDEFINED;

    private static final EnumEntries<KmmSDKType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmSDKType> getEntries() {
        return entries;
    }
}
