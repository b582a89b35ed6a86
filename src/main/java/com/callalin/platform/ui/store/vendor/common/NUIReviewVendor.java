/*
 * Declares one operation that requests a store review from an Activity.
 */
package com.callalin.platform.ui.store.vendor.common;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface NUIReviewVendor {
    void requestStoreReview(@NotNull Activity activity);
}
