/*
 * Enumerates nine push notification categories, ending with SUSPEND; getEntries() returns a Kotlin
 * EnumEntries list built once from values(), in declaration order.
 */
package io.lorralor.sharedmodule.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PushNotificationType {

    CHAT,

    GIG,

    PROJECT,

    INTERVIEW,

    ANNOUNCEMENT,

    MOBILE_UX,

    SURVEY,

    FORUM,

    SUSPEND;

    private static final EnumEntries<PushNotificationType> entries =
            EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PushNotificationType> getEntries() {
        return entries;
    }
}
