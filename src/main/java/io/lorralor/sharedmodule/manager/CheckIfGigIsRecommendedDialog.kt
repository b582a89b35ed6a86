package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a confirm dialog for a gig whose requirements the user does not meet.
 *
 * The [callback] receives `false` from the first button action and `true` from the
 * second; the third action does nothing.
 */
internal suspend fun CoroutineScope.checkIfGigIsRecommendedDialog(
    activity: Any,
    callback: (proceed: Boolean) -> Unit,
) {
    // Keep the labels in step with the actions below: cancel text goes with false, proceed text
    // with true.
    KmmUtility.showAlert(
        activity,
        null,
        StringLookup.getString(activity, "common_msg_gig_not_meet_requirements"),
        StringLookup.getCancelText(activity),
        StringLookup.getString(activity, "common_text_proceed"),
        null,
        { callback(false) },
        { callback(true) },
        {},
    )
}
