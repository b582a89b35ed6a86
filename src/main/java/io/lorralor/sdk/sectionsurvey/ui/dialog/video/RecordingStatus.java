/*
 * Lists four video-recording states in a fixed order and exposes them as a Kotlin EnumEntries
 * list, built once from values() when the class loads.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingStatus {
    ready,
    readyCount,
    recording,
    recorded,
    ;

    @NotNull
    public static EnumEntries<RecordingStatus> getEntries() {
        return entries;
    }

    private static final EnumEntries<RecordingStatus> entries = EnumEntriesKt.enumEntries(values());
}
