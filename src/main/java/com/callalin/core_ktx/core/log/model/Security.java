/*
 * Supplies five log categories under NXPLogCategory. The constructor copies name() into sub, and
 * getMajor passes this constant to NXPLogCategory.DefaultImpls.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Security implements NXPLogCategory {
    NGSM,
    NGSX,
    OTP,
    TRUSTED_DEVICE,
    GS_API_KEYS
    ;

    private static final EnumEntries<Security> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Security() {
      this.sub = name();
    }

    @Override
    public String getMajor() {
      // No constant overrides this method, so all five share whatever major value the default
      // derives for them.
      return NXPLogCategory.DefaultImpls.getMajor(this);
    }

    @NotNull
    @Override
    public String getSub() {
      return this.sub;
    }

    @NotNull
    public static EnumEntries<Security> getEntries() {
      return $ENTRIES;
    }
}
