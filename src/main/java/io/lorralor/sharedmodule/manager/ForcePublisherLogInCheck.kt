package io.lorralor.sharedmodule.manager


internal object ForcePublisherLogInCheck : () -> Boolean {

    // Without a loaded profile the log-in is forced
    override operator fun invoke() = (
        if (KmmIdentityManager.isNexonPlatform) {
            KmmIdentityManager.userSession?.forcePublisherLogIn ?: true
        } else {
            // Outside the publisher platform the log-in is never forced, whatever the profile
            // holds.
            false
        }
    )
}
