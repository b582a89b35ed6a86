/*
 * Serializable pair of per-platform test settings; either platform defaults to null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TestAppSettingOS(
    val android: TestSettingDetail? = null,
    val ios: TestSettingDetail? = null
)
