/*
 * Wraps a cloud call's response as one nullable result string, decodable through
 * kotlinx.serialization.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ParseCloudCallStringResponse(val result: String?)
