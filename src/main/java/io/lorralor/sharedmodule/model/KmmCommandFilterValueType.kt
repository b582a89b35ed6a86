/*
 * Names the value kinds a command filter can hold, serialized under the lowercase SerialName
 * strings shown.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KmmCommandFilterValueType {
    @SerialName("int64") INT64,
    @SerialName("double") DOUBLE,
    @SerialName("string") STRING,
    @SerialName("timestamp") TIMESTAMP
}
