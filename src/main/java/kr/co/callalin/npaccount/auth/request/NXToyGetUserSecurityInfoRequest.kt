package kr.co.callalin.npaccount.auth.request

import android.util.Base64
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult

/**
 * The Nexon OTP state of the member an auto sign-in or a provider sign-in would sign in, asked under one
 * OTP auth identifier.
 */
class NXToyGetUserSecurityInfoRequest private constructor(body: HashMap<String, Any>) : NXToyBoltRequest() {

    constructor(authIdentifier: String, memberSN: Long) : this(hashMapOf("authIdentifier" to authIdentifier, "memberSN" to memberSN))

    /** The member a provider sign-in names (its type, id and password). */
    constructor(authIdentifier: String, info: NXPProviderAuthenticationInfo) : this(hashMapOf(
        "authIdentifier" to authIdentifier,
        "memType" to info.loginType,
        "userID" to (info.getId() ?: ""),
        "passwd" to (info.passwordChars?.let { NXPStringUtil.base64EncodeStr(NXByteUtil.charArrayToBytes(it.copyOf()), Base64.NO_WRAP) } ?: "")
    ))

    init {
        super.addPathToHttpURL(PATH)
        this.setMessageBody(body)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyGetUserSecurityInfoResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/getUserSecurityInfo.nx"
    }
}
