/*
 * Enumerates seven locales plus OTHER; getEntries() returns a Kotlin EnumEntries list built once
 * from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmLocale {
    EN,

    KO,

    JA,

    ES,

    ZH_TW,

    ZH_CN,

    TH,

    OTHER;

    private static final EnumEntries<KmmLocale> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmLocale> getEntries() {
        return entries;
    }
}
