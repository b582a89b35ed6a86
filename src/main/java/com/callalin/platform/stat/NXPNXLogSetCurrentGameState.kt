/*
 * Passes the current game state message to NXDAnalytics and relays the SDK's result to the
 * optional listener through dispatchResult; before initialization the listener instead receives a
 * NXLOG_NOT_INITIALIZE failure.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun NXPNXLog.setCurrentGameStateTask(
    listener: NXPAnalyticsListener?,
    stateMessage: String?
) {
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        dispatchResult(
            NXDCallbackManager.createAnalyticsResult(
                false,
                NXDErrorUtil.NXLOG_NOT_INITIALIZE
            ), listener
        )
        return
    }

    ToyLog.dd("NXLog setCurrentGameState. stateMessage : $stateMessage")

    // A null stateMessage is still forwarded, and the listener hears back only through this
    // callback.
    NXDAnalytics.setCurrGameState(stateMessage) { result -> dispatchResult(result, listener) }
}
