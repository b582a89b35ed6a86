/*
 * Process-wide singleton that holds the current auth credentials, which stay null until assigned.
 */
package com.callalin.core_ktx.auth

import android.content.Context
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
object NXPSessionManager {
    var authRequestCredential: NXPAuthCredentials? = null
        set(value) {
            field = value
        }

    fun initialize(context: Context) {
    }
}
