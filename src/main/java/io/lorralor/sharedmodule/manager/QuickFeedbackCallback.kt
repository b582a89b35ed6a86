/*
 * A shared no-op callback: invoking it just runs an empty perform.
 */
package io.lorralor.sharedmodule.manager


object QuickFeedbackCallback: () -> Unit {
    override operator fun invoke() = perform()
    private fun perform() {
        // Intentionally does nothing
    }
}
