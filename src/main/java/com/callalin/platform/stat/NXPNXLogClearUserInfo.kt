/*
 * Clears the cached account number and session ID, then sets the analytics user info to null, but
 * does nothing before initialization.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics

internal fun NXPNXLog.clearUserInfoTask() {
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        return
    }

    NXPNXLog.userInfo.accountNo = null
    NXPNXLog.userInfo.sessionId = null

    ToyLog.dd("clear NXPUserInfo")
    NXDAnalytics.setUserInfo(null)

}
