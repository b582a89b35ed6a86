package com.callalin.platform.ui.store.vendor.common

interface NUIVendorSubscription {
    val originalId: String
    val isAcknowledged: Boolean
    val isAutoRenewing: Boolean
}
