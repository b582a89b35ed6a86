/*
 * Lists six log categories for NXPLogger entries. Each exposes its enum name as the sub string and
 * gets its major string from NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Operate implements NXPLogCategory {
    CUSTOMER_CENTER,
    FAQ,
    NOTICE,
    BATCH_NOTICE,
    USER_CONSENT_POPUP,
    BASE_PLATE
    ;

    private static final EnumEntries<Operate> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Operate() {
      // Because sub comes from name(), a new constant needs no extra code: its sub string follows
      // from the identifier.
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
    public static EnumEntries<Operate> getEntries() {
      return $ENTRIES;
    }
}
