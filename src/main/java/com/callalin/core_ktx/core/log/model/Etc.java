/*
 * Defines two log categories as NXPLogCategory values, each reporting its own constant name as the
 * sub string.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Etc implements NXPLogCategory {

    IS_HPE_EMULATOR,
    IOS_COMPATIBILITY_MODE
    ;

    private static final EnumEntries<Etc> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Etc() {
      // sub caches name() once per constant, so getSub needs no lookup. getMajor passes this
      // constant to NXPLogCategory.DefaultImpls.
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
    public static EnumEntries<Etc> getEntries() {
      return $ENTRIES;
    }
}
