/*
 * Serializable record of one media asset; every property has a default, so decoding tolerates
 * missing fields.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A missing sequence decodes as 0 and a missing isDeleted as false.
 */
@Serializable
data class KmmImageAsset(
  val image: KmmParseFile? = null,
  val imageThumb: KmmParseFile? = null,
  val size: List<Int>? = null,
  val mediaType: String? = null,
  val sequence: Int = 0,
  val isDeleted: Boolean = false,
  val videoURL: String? = null
) : KmmParseObject()
