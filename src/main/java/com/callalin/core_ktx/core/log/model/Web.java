/*
 * Holds two log categories, WEB_VIEW and IN_APP_WEB_VIEW. The constructor saves each name() as sub
 * for getSub, and getMajor comes from NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Web implements NXPLogCategory {
    WEB_VIEW,
    IN_APP_WEB_VIEW
    ;

    private static final EnumEntries<Web> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Web() {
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
    public static EnumEntries<Web> getEntries() {
      // Returns the list built once from values(), in declaration order.
      return $ENTRIES;
    }
}
