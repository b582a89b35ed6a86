/*
 * Defines operations on a KmmJob. requestWithCallback hands a String result to a Kotlin Function1
 * callback, while begin, cancel and finish take only the job.
 */
package io.lorralor.sharedmodule.manager;

import io.lorralor.sharedmodule.model.KmmJob;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ToyActionHandler {

    void requestWithCallback(@NotNull KmmJob job, @NotNull Function1<? super String, Unit> callback);

    void begin(@NotNull KmmJob job);

    void cancel(@NotNull KmmJob job);

    void finish(@NotNull KmmJob job);
}
