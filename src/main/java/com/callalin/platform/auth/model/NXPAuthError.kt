package com.callalin.platform.auth.model

/**
 * Why a sign-in failed: the result code, a message for the user and the original (server or
 * provider) message. The provider info and the account the server named travel in [dataSet].
 */
open class NXPAuthError @JvmOverloads constructor(
    val errorCode: Int,
    override val message: String,
    val originalMessage: String,
    authenticationInfo: NXPProviderAuthenticationInfo? = null,
) : Throwable(message) {

    val dataSet: MutableMap<String, Any?> = HashMap()

    init {
        if (authenticationInfo != null) {
            dataSet["NXPProviderAuthenticationInfo"] = authenticationInfo
        }
    }

    constructor(
        errorCode: Int,
        message: String,
        originalMessage: String,
        authenticationInfo: NXPProviderAuthenticationInfo?,
        guid: String?,
        memberId: String?,
        memberType: Any?,
    ) : this(errorCode, message, originalMessage, authenticationInfo) {
        dataSet["userID"] = guid
        dataSet["memberId"] = memberId
        dataSet["memberType"] = memberType
    }

    val code: Int
        get() = errorCode

    val errorDetail: String
        get() = originalMessage
}
