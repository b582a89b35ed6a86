/*
 * Enumerates three OS types plus UNDEFINED; getEntries() returns a Kotlin EnumEntries list built
 * once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmOSType {

    IOS,

    ANDROID,

    PC,

    UNDEFINED;

    private static final EnumEntries<KmmOSType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmOSType> getEntries() {
        return entries;
    }
}
