/*
 * Holds the lone PATCHER log category. getSub yields "PATCHER" from the name captured in the
 * constructor, and getMajor passes the constant itself to NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Patcher implements NXPLogCategory {

    PATCHER
    ;

    private static final EnumEntries<Patcher> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Patcher() {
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
    public static EnumEntries<Patcher> getEntries() {
      return $ENTRIES;
    }
}
