/*
 * Enumerates four keyboard types; getEntries() returns a Kotlin EnumEntries list built once from
 * values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmKeyboardType {
    CLASSIC,

    EMAIL,

    NUMBER,

    DECIMAL;

    private static final EnumEntries<KmmKeyboardType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmKeyboardType> getEntries() {
        return entries;
    }
}
