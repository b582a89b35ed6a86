package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmInAppDestination

/**
 * In-app navigation target.
 */
data class KmmInAppNavigation(
    val destination: KmmInAppDestination = KmmInAppDestination.HOME,
    val objectId: String? = null
)
