package com.callalin.datasdk.core

import com.callalin.datasdk.NXDUserInfo
import com.callalin.datasdk.internal.NXPInternalStageManager
import com.callalin.datasdk.util.NXDErrorUtil
import java.util.Collections

/**
 * The signed-in user whose fields go into every log header.
 */
object NPAUserManager {

    @Volatile
    private var currentUserInfo: NXDUserInfo? = null
    private val extraInfo: MutableMap<String, Any?> = Collections.synchronizedMap(LinkedHashMap())
    private var isFirstLogin = true

    @JvmStatic
    fun getInstance() = this

    val userInfo: NXDUserInfo?
        get() = currentUserInfo

    val userExtraInfo: Map<String, Any?>?
        get() = synchronized(extraInfo) { if (extraInfo.isEmpty()) null else HashMap(extraInfo) }

    /**
     * The same user again changes nothing; another user replaces the previous one and drops its
     * extra info.
     */
    @Synchronized
    fun setUserInfo(info: NXDUserInfo) {
        if (info.isEquals(currentUserInfo)) return
        if (currentUserInfo != null) extraInfo.clear()
        currentUserInfo = NXDUserInfo(info)
        if (isFirstLogin) {
            isFirstLogin = false
            NXPInternalStageManager.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_LOGIN_FIRST)
        }
    }

    @Synchronized
    fun clearUserInfo() {
        currentUserInfo = null
        extraInfo.clear()
    }

    /**
     * Extra info belongs to the signed-in user; without one it is refused.
     */
    fun setUserExtraInfo(key: String, value: String?, callback: NXDCallbackManager.Callback?) {
        if (currentUserInfo == null) {
            NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.NXLOG_USER_NOT_LOGIN)
            return
        }
        extraInfo[key] = value
        NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.SUCCESS)
    }
}
