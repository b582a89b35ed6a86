/*
 * Enumerates product types, each with a fixed string code from getRawValue, and maps every type
 * onto a billing plan through getPlan.
 */
package com.callalin.platform.ui.store.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIProductType {
    Unknown("unknown"),
    Consumable("consumable"),
    NonConsumable("nonConsumable"),
    NonRenewable("nonRenewable"),
    AutoRenewable("autoRenewable");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String rawValue;

    NUIProductType(@NotNull String rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Only AutoRenewable maps to Subscription; every other constant, including Unknown and
     * NonRenewable, yields Purchase.
     */
    @NotNull
    public final NUIBillingPlan getPlan() {
        return this == AutoRenewable ? NUIBillingPlan.Subscription : NUIBillingPlan.Purchase;
    }

    @NotNull
    public final String getRawValue() {
        return this.rawValue;
    }

    @NotNull
    public static EnumEntries<NUIProductType> getEntries() {
        return $ENTRIES;
    }
}
