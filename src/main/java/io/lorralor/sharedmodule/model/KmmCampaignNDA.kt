/*
 * Serializable model pairing a campaign with its NDA type, URL and text.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when any of these keys is absent.
 */
@Serializable
data class KmmCampaignNDA(
    val NDAType: String? = null,
    val NDAUrl: String? = null,
    val campaign: Campaign? = null,
    val NDAString: String? = null,
) : KmmParseObject()
