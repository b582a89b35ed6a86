/*
 * Four constants each carry a fixed int code, 0 through 3 in declaration order, which getValue
 * returns.
 */
package com.callalin.core_ktx.core.networking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NXPCryptoType {
    NONE(0),
    COMMON(1),
    PRIVATE(2),
    NXCOMSIGNUP(3);

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries<NXPCryptoType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    NXPCryptoType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<NXPCryptoType> getEntries() {
        return $ENTRIES;
    }
}
