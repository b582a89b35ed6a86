/*
 * Holds a single log category, COMMUNITY, for NXPLogger calls. Its sub string "COMMUNITY" is
 * copied from name() at construction, and its major string comes from NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Community implements NXPLogCategory {

    COMMUNITY
    ;

    private static final EnumEntries<Community> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Community() {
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
    public static EnumEntries<Community> getEntries() {
      return $ENTRIES;
    }
}
