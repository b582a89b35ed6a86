package io.lorralor.sharedmodule.manager

import callbacks.Action

internal object ForcePublisherLogInCheck : Action {

    // Without a loaded profile the log-in is forced
    override operator fun invoke() = (
        if (KmmIdentityManager.isPublisherPlatform) {
            KmmThinkerDataManager.getUserProfile()?.forcePublisherLogIn() ?: true
        } else {
            // Outside the publisher platform the log-in is never forced, whatever the profile
            // holds.
            false
        }
    )
}
