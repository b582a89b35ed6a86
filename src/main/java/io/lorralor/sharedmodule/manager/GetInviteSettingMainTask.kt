/*
 * Queues a GetInviteSettingCallback through Platform.runOnMainThread, so the invite setting
 * reaches the callback on the main thread, not here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.InviteSetting

internal class GetInviteSettingMainTask(
    private val callback: (inviteSetting: InviteSetting?, throwable: Throwable?) -> Unit,
    private val inviteSetting: InviteSetting,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetInviteSettingCallback(this.callback, this.inviteSetting))
    }
}
