/*
 * Enumerates five response parse shapes, including NONE; getEntries() returns a Kotlin EnumEntries
 * list built once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmParseResponseType {

    JSON_OBJECT,

    JSON_ARRAY,

    STRING,

    BOOLEAN,

    NONE;

    private static final EnumEntries<KmmParseResponseType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmParseResponseType> getEntries() {
        return entries;
    }
}
