package com.callalin.core_ktx.core.log.logger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RunnableCoroutine {

  /**
   * May return the suspension marker; completion then arrives later through $completion.
   */
  @Nullable
  public Object run(@NotNull Continuation<? super Unit> $completion);
}
