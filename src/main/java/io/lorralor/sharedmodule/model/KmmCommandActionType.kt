/*
 * Command actions serialized under camelCase names via kotlinx.serialization.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class KmmCommandActionType {
    @SerialName("screenCapture")
    SCREEN_CAPTURE,
    @SerialName("survey")
    SURVEY,
    /**
     * The serialized name "recordingStart" differs from the constant name RECORDING.
     */
    @SerialName("recordingStart")
    RECORDING,
    @SerialName("alwaysOnRecording")
    ALWAYS_ON_RECORDING
}
