/*
 * Enumerates three auto-capitalize modes; getEntries() returns a Kotlin EnumEntries list built
 * once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmAutoCapitalizeType {
    ALL,

    WORDS,

    SENTENCE;

    private static final EnumEntries<KmmAutoCapitalizeType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmAutoCapitalizeType> getEntries() {
        return entries;
    }
}
