/*
 * Names four log categories, PUSH through ACTIVITY_DETECTION_PUSH. Each stores name() as its sub
 * string and takes its major string from NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Push implements NXPLogCategory {
    PUSH,
    RICH_PUSH,
    LOCAL_PUSH,
    ACTIVITY_DETECTION_PUSH
    ;

    private static final EnumEntries<Push> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Push() {
      this.sub = name();
    }

    @Override
    public String getMajor() {
      return NXPLogCategory.DefaultImpls.getMajor(this);
    }

    @NotNull
    @Override
    public String getSub() {
      // The sub text mirrors the identifier, so a RICH_PUSH entry carries the sub "RICH_PUSH".
      return this.sub;
    }

    @NotNull
    public static EnumEntries<Push> getEntries() {
      return $ENTRIES;
    }
}
