package com.callalin.core.requestpostman.interfaces

/**
 * Told when a server hands out a new NP token for a user (uid = guid; null for the signed-in user) or
 * declares one void.
 */
interface NXPToyTokenUpdateEvent {
    fun onUpdateToken(uid: String?, npToken: String)

    fun onDeleteToken(uid: String?, npToken: String)
}
