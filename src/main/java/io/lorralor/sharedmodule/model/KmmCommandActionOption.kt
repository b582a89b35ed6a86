/*
 * Serializable timing and display options for one command action; when decoding, missing
 * forceRecording and screenOption fields fall back to their defaults.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommandActionOption (
    val offset: Long,
    /**
     * 이 명령어가 지나갈 때까지 걸리는 시간.
     * */
    val duration: Long,
    val forceRecording: Boolean = false,
    val screenOption: KmmSurveyScreenOption = KmmSurveyScreenOption()
)
