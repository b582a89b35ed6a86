package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A Parse user as the session JSON and pointers (creator, user, client) carry it.
 */
@Serializable
class User(
    val name: String? = null,
    val type: String? = null,
    val sortOrder: Int = 0,
    val email: String? = null,
    val nickname: String? = null,
    val displayName: String? = null,
    val userType: String? = null,
    val userCode: String? = null,
    val phoneNumber: String? = null,
    val sessionToken: String? = null,
    val isBlocked: Boolean = false,
    val useMockLocation: Boolean? = null,
    val forcePublisherLogIn: Boolean? = null,
    val bankInfo: Map<String, String>? = null,
    val bankInfoObject: KmmCreator? = null,
    val paypalEmail: String? = null,
    val paypalAccount: Boolean? = null,
    val amazonEmail: String? = null,
    val amazonAccount: Boolean? = null,
    var removeSavedCard: Boolean = false,
) : KmmParseObject() {
    fun isLoggedIn(): Boolean = !sessionToken.isNullOrEmpty()
}

typealias KmmUser = User

typealias UserProfile = User

typealias KmmCreator = User
