package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

/**
 * A purchase as the vendor reports it. purchaseData is the Base64 JSON receipt sent to the stamp
 * server, vendorToken the token to consume or acknowledge, restoreToken the stamp id it was made
 * for.
 */
interface NUIVendorPurchase {
    val productId: String
    val quantity: Int
    val productType: NUIProductType
    val purchaseData: String
    val vendorToken: String
    val restoreToken: String
}
