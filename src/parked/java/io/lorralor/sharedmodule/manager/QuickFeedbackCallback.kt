package io.lorralor.sharedmodule.manager

import callbacks.Action

/**
 * Shared no-op Action for when a callback is required but nothing should happen.
 */
object QuickFeedbackCallback: Action {
    override operator fun invoke() = perform()
    private fun perform() {
        // Intentionally does nothing
    }
}
