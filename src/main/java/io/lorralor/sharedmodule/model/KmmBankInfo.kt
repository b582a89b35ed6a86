package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBankInfo(
    val bankName: String? = null,
    val bankLogoImage: KmmParseFile? = null,
): KmmParseObject() {

    var bankLogoUrl: String? = null

    // Always derived from the logo image, also after decoding.
    init {
        // Stays null when there is no logo image or it gives no URL.
        bankLogoUrl = bankLogoImage?.url
    }
}
