package com.callalin.core_ktx.store

/**
 * error_code values of stamp error bodies after which a receipt can no longer be completed
 * through stamp.
 */
enum class NXPStampErrorCodeConstants(val rawValue: Int) {
    AlreadyConsumedReceipt(4091),
    PurchaseCanceled(4092),
    InvalidTransactionFlow(4093),
    ExceedLimitPurchase(4094),
    RefundCompleted(4095),
}
