/*
 * Orders log levels from DEVELOP to ERROR, with integer values 1 to 5 that getValue returns.
 */
package com.callalin.core_ktx.core.log.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NXPLogLevel {

    DEVELOP(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    ERROR(5)
    ;

    private static final EnumEntries<NXPLogLevel> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Values rise in declaration order and equal ordinal()+1, so INFO is ordinal 3 and value 4.
     * Reordering the constants would break that match.
     */
    private final int value;

    private NXPLogLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<NXPLogLevel> getEntries() {
        return $ENTRIES;
    }
}
