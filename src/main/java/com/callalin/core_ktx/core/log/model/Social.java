/*
 * Defines four log categories that implement NXPLogCategory. Each constant reports its own name as
 * the sub string and passes itself to NXPLogCategory.DefaultImpls for the major string.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Social implements NXPLogCategory {
    GAME_CENTER,
    TWITTER,
    FACEBOOK,
    KAKAO
    ;

    private static final EnumEntries<Social> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Social() {
      this.sub = name();
    }

    @Override
    public String getMajor() {
      return NXPLogCategory.DefaultImpls.getMajor(this);
    }

    @NotNull
    @Override
    public String getSub() {
      // Returns the name cached at construction, so the sub text changes if a constant is renamed.
      return this.sub;
    }

    @NotNull
    public static EnumEntries<Social> getEntries() {
      return $ENTRIES;
    }
}
