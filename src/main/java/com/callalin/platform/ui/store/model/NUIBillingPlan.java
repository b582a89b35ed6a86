/*
 * Enumerates two billing plans, Purchase and Subscription, which NUIProductType.getPlan returns,
 * and exposes them as a Kotlin EnumEntries list built once when the class loads.
 */
package com.callalin.platform.ui.store.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIBillingPlan {
    Purchase,
    Subscription;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NUIBillingPlan> getEntries() {
        return $ENTRIES;
    }
}
