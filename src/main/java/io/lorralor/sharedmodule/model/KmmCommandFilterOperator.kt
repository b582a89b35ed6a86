/*
 * Lists the comparison operators a command filter can use; kotlinx.serialization reads and writes
 * each one by its lowerCamel SerialName, not by its constant name.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KmmCommandFilterOperator {
    @SerialName("equal") EQUAL,
    @SerialName("notEqual") NOT_EQUAL,
    @SerialName("greater") GREATER,
    @SerialName("greaterEqual") GREATER_EQUAL,
    @SerialName("less") LESS,
    @SerialName("lessEqual") LESS_EQUAL,
    @SerialName("range") RANGE
}
