/*
 * Enumerates four app-test authentication methods; getEntries() returns a Kotlin EnumEntries list
 * built once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmAppTestAuthMethod {
    USER_CODE,

    NEXON_ID,

    DEVICE_ID,

    USER_ID;

    private static final EnumEntries<KmmAppTestAuthMethod> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmAppTestAuthMethod> getEntries() {
        return entries;
    }
}
