package com.callalin.datasdk.feature.infouser

import java.util.concurrent.ConcurrentHashMap

/**
 * The game's "info_user" values, added to the body of TOY_ and GameScale_ logs.
 */
object NPAInfoUser {

    private val infoUser = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun getInstance() = this

    fun assignInfoUser(key: String, value: Any) {
        infoUser[key] = value
    }

    fun removeInfoUser() {
        infoUser.clear()
    }

    fun makeUpInfoUser(): Map<String, Any?>? = if (infoUser.isEmpty()) null else HashMap(infoUser)
}
