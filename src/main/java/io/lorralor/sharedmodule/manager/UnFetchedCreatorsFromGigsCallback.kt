/*
 * Adapts a no-argument callback to a users-and-error handler, running it on success and failure
 * alike.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.UserProfile

internal class UnFetchedCreatorsFromGigsCallback(
    private val callback: () -> Unit,
) : (List<UserProfile>?, Throwable?) -> Unit {
    override fun invoke(users: List<UserProfile>?, err: Throwable?) = callback()
}
