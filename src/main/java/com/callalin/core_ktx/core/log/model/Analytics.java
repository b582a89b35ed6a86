/*
 * Provides three log categories for NXPLogger, whose sub string is each constant's own name, so
 * CRASHLYTICS reports getSub() as "CRASHLYTICS".
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Analytics implements NXPLogCategory {
    NXLOG,
    EVENT_KEYS,
    CRASHLYTICS
    ;

    private static final EnumEntries<Analytics> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Analytics() {
      // Only sub is stored here. getMajor passes this constant to NXPLogCategory.DefaultImpls, so
      // the major part is decided there.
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
    public static EnumEntries<Analytics> getEntries() {
      return $ENTRIES;
    }
}
