/*
 * Enumerates four invitation types with lower-camel-case constant names; getEntries() returns a
 * Kotlin EnumEntries list from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmInvitationType {
    apply,

    accept,

    publicAccept,

    interview;

    private static final EnumEntries<KmmInvitationType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmInvitationType> getEntries() {
        return entries;
    }
}
