/*
 * Enumerates five system types, including OTHER; getEntries() returns a Kotlin EnumEntries list
 * built once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmSystemType {
    APP,

    APP_TEST_PATCHER,

    APP_TEST_SDK,

    TOY_SDK,

    OTHER;

    private static final EnumEntries<KmmSystemType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmSystemType> getEntries() {
        return entries;
    }
}
