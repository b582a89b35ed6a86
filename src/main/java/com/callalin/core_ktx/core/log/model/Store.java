/*
 * Provides nine log categories, CORE through SDK, for NXPLogger. Each stores name() as its sub
 * string and gets its major string from NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Store implements NXPLogCategory {
    CORE,
    VENDOR,
    STAMP,
    BILLING,
    RESTORE,
    DELIVERY,
    PRE_ORDER,
    PROMOTION,
    SDK
    ;

    private static final EnumEntries<Store> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Store() {
      // The stored sub equals the identifier, so PRE_ORDER logs "PRE_ORDER", and renaming a
      // constant changes the log output.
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
    public static EnumEntries<Store> getEntries() {
      return $ENTRIES;
    }
}
