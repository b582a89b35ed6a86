/*
 * Supplies eleven log categories that an NXPLogger entry can carry. Each constant's sub string
 * equals its name, and its major string comes from NXPLogCategory.DefaultImpls, giving the pair a
 * logger receives.
 */
package com.callalin.core_ktx.core.log.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Authentication implements NXPLogCategory {

    AUTHENTICATION,
    IN_APP_ACCOUNT,
    GUEST_DATA_BACKUP,
    LOGIN_BY_LAST_NEXON_SN,
    SHOW_ACCOUNT_MENU,
    GET_USER_INFO,
    LOGOUT,
    UNREGISTER,
    UNREGISTER_NEXON_MEMBERSHIP,
    VERIFY_REAL_NAME,
    GET_NEXON_SN
    ;

    private static final EnumEntries<Authentication> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
  private final String sub;

    private Authentication() {
      // name() ties the sub text to the identifier, so renaming a constant such as GET_USER_INFO
      // also changes the sub value that is logged.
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
    public static EnumEntries<Authentication> getEntries() {
      return $ENTRIES;
    }
}
