/*
 * Serializable task holding an optional invitation URL, campaign gig and user; fields absent when
 * decoding become null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSharedTask(
    val invitationURL: String? = null,
    val gig: KmmCampaignGig? = null,
    val user: User? = null
) : KmmParseObject()
