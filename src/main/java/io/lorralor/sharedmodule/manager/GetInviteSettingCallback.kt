/*
 * Hands the fetched invite setting to the stored callback, always with a null error, when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.InviteSetting

internal class GetInviteSettingCallback(
    private val callback: (inviteSetting: InviteSetting?, throwable: Throwable?) -> Unit,
    private val inviteSetting: InviteSetting,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.inviteSetting, null)
    }
}
