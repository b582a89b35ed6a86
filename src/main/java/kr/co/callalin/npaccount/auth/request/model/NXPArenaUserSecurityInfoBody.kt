/*
 * Holds the values for a security-info request body and turns them into a map through
 * getUserSecurityInfoBody. One secondary constructor takes member type, ID, password characters
 * and fbBizToken, and the other takes only a platform user ID for automatic sign-in. Both delegate
 * to the primary constructor for deviceIdentifier.
 */
package kr.co.callalin.npaccount.auth.request.model

import android.util.Base64
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil

/**
 * 서버에 POST 로 전송할 메세지 바디를 가지고 있다
 */
class NXPArenaUserSecurityInfoBody(
    private val deviceIdentifier: String
) : UserSecurityInfoOptionalBodyInterface {
    /**
     * Stays 0 when the auto sign-in constructor is used, because only the credential constructor
     * assigns it.
     */
    private var memType: Int = 0
    private var id: String? = null
    private var passwdChars: CharArray? = null
    private var fbBizToken: String? = null
    private var platformUserIdForAutoSignIn: String? = null

    /**
     * Computed once on first access by converting a copy of the password characters to bytes, or
     * by using an empty array when none were given. Later reads return the same cached array.
     */
    private val passwd by lazy {
        passwdChars?.let { NXByteUtil.charArrayToBytes(it.copyOf()) } ?: byteArrayOf()
    }

    constructor(
        memType: Int,
        id: String? = null,
        passwdChars: CharArray?,
        fbBizToken: String?,
        deviceIdentifier: String
    ) : this(deviceIdentifier) {
        this.memType = memType
        this.id = id
        this.fbBizToken = fbBizToken
        this.passwdChars = passwdChars
    }

    constructor(
        deviceIdentifier: String,
        platformUserIdForAutoSignIn: String?
    ) : this(deviceIdentifier) {
        this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn
    }

    /**
     * platformType is always arena. fbBizToken and platformUserId are added only when non-null, so
     * absent values are left out rather than sent as empty strings.
     */
    private fun createOptionalInfo(): Map<String, String> {
        return mutableMapOf("platformType" to "arena").apply {
            fbBizToken?.let { put("fbBizToken", it) }
            platformUserIdForAutoSignIn?.let { put("platformUserId", it) }
        }
    }

    /**
     * A missing ID or password becomes an empty string, and the password bytes are Base64-encoded
     * with the DEFAULT flag before the map is returned.
     */
    override fun getUserSecurityInfoBody(): HashMap<String, Any> {
        return hashMapOf(
            "memType" to memType,
            "userID" to (id ?: ""),
            "passwd" to (NXPStringUtil.base64EncodeStr(passwd, Base64.DEFAULT) ?: ""),
            "deviceIdentifier" to deviceIdentifier,
            "optional" to createOptionalInfo()
        ).also {
            // 전송 바디 생성 후 메모리의 비밀번호 바이트를 지운다
            passwd.fill(0)
        }
    }
}
