/*
 * Enumerates four mobile UX task statuses; getEntries() returns a Kotlin EnumEntries list built
 * once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmMobileUXTaskStatus {
    AVAILABLE,

    STARTED,

    COMPLETED,

    UNABLE_TO_FINISH;

    private static final EnumEntries<KmmMobileUXTaskStatus> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmMobileUXTaskStatus> getEntries() {
        return entries;
    }
}
