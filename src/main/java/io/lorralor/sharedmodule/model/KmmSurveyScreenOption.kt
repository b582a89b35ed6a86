/*
 * Serializable display settings for a survey screen, whose defaults give a full-screen view with a
 * close button.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding fill in any missing field.
 */
@Serializable
data class KmmSurveyScreenOption(
    val isShowTitleBar: Boolean = false,
    val isFullScreen: Boolean = true,
    val isShowCloseButton: Boolean = true,
    val isCloseInputEnabled: Boolean = true,
    val centerOffsetX: Int = 0,
    val centerOffsetY: Int = 0,
    val localSpaceWidth: Int = 0,
    val localSpaceHeight: Int = 0,
    val backdropColor: Rgba = Rgba(0, 0, 0, 204),
)
