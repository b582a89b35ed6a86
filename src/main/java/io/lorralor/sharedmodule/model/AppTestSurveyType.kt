/*
 * Survey modes serialized as "none", "normal" or "prompt" via kotlinx.serialization.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class AppTestSurveyType {
    @SerialName("none")
    NONE,
    @SerialName("normal")
    NORMAL,
    @SerialName("prompt")
    PROMPT
}
