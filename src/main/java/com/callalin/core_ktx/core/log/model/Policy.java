/*
 * Provides five log categories, POLICY through OPEN_API, that implement NXPLogCategory. The sub
 * part is the constant name, and the major part comes from NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Policy implements NXPLogCategory {
    POLICY,
    TERMS,
    ATT,
    REQUEST_PERMISSION,
    OPEN_API
    ;

    private static final EnumEntries<Policy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Policy() {
      this.sub = name();
    }

    @Override
    public String getMajor() {
      // Passing this lets the shared default compute the major string the same way for every
      // constant here.
      return NXPLogCategory.DefaultImpls.getMajor(this);
    }

    @NotNull
    @Override
    public String getSub() {
      return this.sub;
    }

    @NotNull
    public static EnumEntries<Policy> getEntries() {
      return $ENTRIES;
    }
}
