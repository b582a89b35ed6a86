/*
 * Enumerates four interview status types, a coarser set than KmmInterviewStatus. getEntries()
 * returns a Kotlin EnumEntries list built once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmInterviewStatusType {
    INTERVIEW_UPCOMING,

    INTERVIEW_UNRATED,

    INTERVIEW_EXPIRED,

    INTERVIEW_PAST;

    private static final EnumEntries<KmmInterviewStatusType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmInterviewStatusType> getEntries() {
        return entries;
    }
}
