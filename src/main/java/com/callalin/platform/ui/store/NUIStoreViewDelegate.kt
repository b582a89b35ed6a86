package com.callalin.platform.ui.store

import android.app.Activity

interface NUIStoreViewDelegate {
    suspend fun showMultiQuantitySelectionDialog(activity: Activity, availableQuantity: Int): Result<Int>

    /**
     * Result<Unit> carries no value on success.
     */
    suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, availableQuantity: Int): Result<Unit>
}
