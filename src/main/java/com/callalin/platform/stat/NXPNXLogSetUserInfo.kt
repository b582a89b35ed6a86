/*
 * Fills the shared userInfo object from the current session and hands it to NXDAnalytics; with
 * NXPNXLog uninitialized it logs and returns without any result, since this task takes no
 * listener.
 */
package com.callalin.platform.stat

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.datasdk.NXDAnalytics

internal fun NXPNXLog.setUserInfoTask() {
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        return
    }

    val session = NXToySessionManager.getInstance().session
    // Without a user id the default id "0" is used
    val userId: String = if (NXPStringUtil.isNullOrEmpty(session.userId)) {
        "0"
    } else {
        session.userId
    }
    userInfo.guid = userId
    // toLong throws NumberFormatException if the id is not numeric, and the default "0" becomes
    // 0L.
    userInfo.npsn = userId.toLong()
    userInfo.umk = session.umKey
    userInfo.nexonSn = getNexonSN(session)
    // A zero from getNexonSN leaves the type null; otherwise getAuthEnvironment supplies it.
    userInfo.nexonSnType = if (userInfo.nexonSn == 0L) null else getAuthEnvironment()
    userInfo.tpaType = session.type.toString()

    ToyLog.dd("NXLog : userInfo.npsn: ${userInfo.npsn}, userInfo.guid: ${userInfo.guid}, userInfo.umk: ${userInfo.umk}, userInfo.nexonSn: ${userInfo.nexonSn}, userInfo.nexonSnType: ${userInfo.nexonSnType}, userInfo.tpaType: ${userInfo.tpaType}")

    NXDAnalytics.setUserInfo(userInfo)
}
