/*
 * Enumerates authentication flow kinds, each paired with a fixed camelCase string that getValue
 * returns, so callers can pass or compare that string instead of the constant name.
 */
package com.callalin.core_ktx.auth;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@ExcludeFromDocs
public enum NXPAuthFlowType {

  ThirdParty("thirdParty"),  Server("server"),
  PendingError("pendingError"), Terms("terms"),  UserInfo("userInfo"), ;

  /**
   * Built once from values() when the enum initializes, so getEntries returns the same list on
   * every call, in declaration order.
   */
  private static final EnumEntries<NXPAuthFlowType> $ENTRIES = EnumEntriesKt.enumEntries(values());

  @NotNull private final String value;

  private NXPAuthFlowType(String value) {
    this.value = value;
  }

  @NotNull
  public final String getValue() {
    return this.value;
  }

  @NotNull
  public static EnumEntries<NXPAuthFlowType> getEntries() {
    return $ENTRIES;
  }
}
