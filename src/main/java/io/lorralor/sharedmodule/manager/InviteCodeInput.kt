package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup
import kotlin.coroutines.cancellation.CancellationException

class InviteCodeInput(private val context: Any) {

    suspend fun run(): String? {
        // Every Throwable except coroutine cancellation is caught here, so any other failure leads
        // to the cancel confirmation.
        return try {
            KmmUtility.showSingleInputAlert(
                context,
                null,
                StringLookup.getString(context, "common_msg_nexon_enter_the_invitation_code"),
                StringLookup.getString(context, "common_text_invitation_code"),
                null,
                KmmAutoCapitalizeType.ALL,
                null,
                null,
                null
            )
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // On failure, either give up (null) or show the input again
            if (KmmBYOUManager.confirmUserCancelProcess(context)) {
                null
            } else {
                // Anything thrown by this retry is not caught here and propagates to the caller of
                // run.
                KmmBYOUManager.showInviteCodeInput(context)
            }
        }
    }
}
