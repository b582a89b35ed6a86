/*
 * Abstract sink for log records: a subclass decides where each entry goes. Each call gives a
 * required level, an optional category, message, channel and parameter map, and a required stack
 * trace info object.
 */
package com.callalin.core_ktx.core.log.logger;

import com.callalin.core_ktx.core.log.constant.NXPLogLevel;
import com.callalin.core_ktx.core.log.model.NXPLogCategory;
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NXPLogger {

  public abstract void addLog(
      @NotNull NXPLogLevel level,
      @Nullable NXPLogCategory category,
      @Nullable String message,
      @Nullable String channel,
      @Nullable Map<Object, ? extends Object> params,
      @NotNull NXPStackTraceInfo stackTraceInfo);
}
