package com.callalin.platform.auth

import android.app.Activity

/**
 * A provider that signs the user in on its own side and hands back its authentication info.
 */
interface NXPSignIn {
    fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener)

    fun isConnected(): Boolean
}
