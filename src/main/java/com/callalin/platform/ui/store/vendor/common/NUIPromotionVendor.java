/*
 * Declares one lookup that maps a non-null vendor purchase to a promotion type, which may be null.
 */
package com.callalin.platform.ui.store.vendor.common;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIPromotionVendor {
    @Nullable
    PromotionType getPromotionType(@NotNull NUIVendorPurchase purchase);
}
