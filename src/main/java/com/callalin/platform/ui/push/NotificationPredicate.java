/*
 * Lets a one-argument Kotlin function be passed where a raw Predicate is expected.
 */
package com.callalin.platform.ui.push;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin 함수를 Java `Predicate` 로 감싼다.
 */
public final class NotificationPredicate implements Predicate {
    public final Function1 predicate;

    public NotificationPredicate(Function1 predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object obj) {
        // A non-Boolean result throws ClassCastException and a null result throws
        // NullPointerException on unboxing.
        return (Boolean) predicate.invoke(obj);
    }
}
