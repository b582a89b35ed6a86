/*
 * Defines seven log categories for NXPLogger. Each keeps its own name as the sub string, so
 * ENDING_BANNER gives "ENDING_BANNER", and leaves getMajor to NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Promotion implements NXPLogCategory {
    SHOW_BANNER,
    GET_BANNER,
    ENDING_BANNER,
    CONDITIONAL_BANNER,
    EVE,
    URL_CALL_SETTINGS,
    TODAY
    ;

    /**
     * Built once from values() when the enum class initializes, so getEntries returns the same
     * list in constant order on every call.
     */
    private static final EnumEntries<Promotion> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Promotion() {
      this.sub = name();
    }

    @Override
    public String getMajor() {
      return NXPLogCategory.DefaultImpls.getMajor(this);
    }

    @NotNull
    @Override
    public String getSub() {
      return this.sub;
    }

    @NotNull
    public static EnumEntries<Promotion> getEntries() {
      return $ENTRIES;
    }
}
