package com.callalin.platform.ui.store

import android.app.Activity

interface NUIStoreTestSupportClientInterface {
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean

    suspend fun clearTransactions()
}
