/*
 * Enumerates nine interview statuses, ending with INTERVIEW_UNKNOWN_STATUS. getEntries() returns a
 * Kotlin EnumEntries list built once from values(), in declaration order. Some names match
 * constants in KmmInterviewStatusType, but the two are separate enum types.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KmmInterviewStatus {

    INTERVIEW_UPCOMING,

    INTERVIEW_UPCOMING_NEED_ACCEPT,

    INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,

    INTERVIEW_UPCOMING_JOIN_INTERVIEW,

    INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,

    INTERVIEW_UNRATED,

    INTERVIEW_PAST,

    INTERVIEW_EXPIRED,

    INTERVIEW_UNKNOWN_STATUS;

    private static final EnumEntries<KmmInterviewStatus> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<KmmInterviewStatus> getEntries() {
        return entries;
    }
}
