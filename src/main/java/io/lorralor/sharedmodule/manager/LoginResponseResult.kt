/*
 * Serializable login result payload carrying a list of app test events.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmAppTestEvent
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseResult(
    val nxlogEvents: List<KmmAppTestEvent>
)
