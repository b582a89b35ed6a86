/*
 * Offers the COUNTRY and LOCALE log categories. getSub returns the constant name stored at
 * construction, and NXPLogCategory.DefaultImpls computes getMajor from this constant.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Localization implements NXPLogCategory {

    COUNTRY,
    LOCALE
    ;

    private static final EnumEntries<Localization> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String sub;

    private Localization() {
        this.sub = name();
    }

    @Override
    public String getMajor() {
        return NXPLogCategory.DefaultImpls.getMajor(this);
    }

    @NotNull
    @Override
    public String getSub() {
        // Returns the cached name, such as "LOCALE", rather than calling name() each time.
        return sub;
    }

    @NotNull
    public static EnumEntries<Localization> getEntries() {
        return $ENTRIES;
    }
}
