/*
 * Event kinds serialized as the lowercase names "bookmark" and "question".
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class AppTestEventType {
    @SerialName("bookmark")
    BOOKMARK,
    @SerialName("question")
    QUESTION
}
