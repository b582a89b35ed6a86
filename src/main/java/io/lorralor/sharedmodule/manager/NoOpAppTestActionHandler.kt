/*
 * Listener that ignores messages and gives no token, so bookmark calls are skipped.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmAppTestEvent

internal object NoOpAppTestActionHandler : MessageListener {
    override fun onMessage(event: KmmAppTestEvent) {}
    override fun getToken(): Nothing? = null
}
