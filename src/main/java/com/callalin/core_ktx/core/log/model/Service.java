/*
 * Lists four log categories, starting with INITIALIZE, for NXPLogger records. getSub returns the
 * stored constant name, and NXPLogCategory.DefaultImpls resolves getMajor.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Service implements NXPLogCategory {
    INITIALIZE,
    NPOPTION,
    GAME_INFO,
    GAME_META_FOR_KAKAO
    ;

    private static final EnumEntries<Service> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Service() {
      // sub is taken once at construction, so NPOPTION stores "NPOPTION".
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
    public static EnumEntries<Service> getEntries() {
      return $ENTRIES;
    }
}
