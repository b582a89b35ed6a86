/*
 * Maps named error conditions to fixed integer codes that getCode returns, with SUCCESS at 0 and
 * the other constants grouped into separate numeric ranges.
 */
package com.callalin.core_ktx.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NXPErrorCode {

  SUCCESS(0),
  UNKNOWN_ERROR(1004),

  ID_FOR_VENDOR_FAIL_INFO(9201),
  ID_FOR_VENDOR_FAIL_CONTEXT(9202),
  ID_FOR_VENDOR_EXCEPTION(9203),
  ID_FOR_VENDOR_CANCEL(9204),

  PARSE_ERR1(10001),
  PARSE_ERR2(10002),
  PARSE_ERR3(10003),
  INVALID_NETWORK(10004),
  INVALID_ARGS(10005),
  NETWORK_CANCELED(10007),
  NETWORK_TIMEOUT(10008),
  NETWORK_UNAVAILABLE(10009),
  NETWORK_CONNECTION_LOST(10010),
  TOYSERVER_INTERNAL_SERVER_ERROR(10019),
  NEED_ADDITIONAL_ACTION(10024),

  GOOGLE_GET_ADVERTISING_FAILED(90618),
  ;

  private static final EnumEntries<NXPErrorCode> $ENTRIES = EnumEntriesKt.enumEntries(values());

  /**
   * The code does not follow ordinal() and skips values. For example, NETWORK_CANCELED has ordinal
   * 11 but code 10007, so lookups must match on getCode and not on position.
   */
  private final int code;

  private NXPErrorCode(int code) {
    this.code = code;
  }

  public final int getCode() {
    return this.code;
  }

  @NotNull
  public static EnumEntries<NXPErrorCode> getEntries() {
    return $ENTRIES;
  }
}
