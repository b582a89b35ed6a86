package com.callalin.platform.auth

import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

/**
 * Gets the outcome of one provider sign-in: the provider's authentication info, or an error.
 */
interface NXPProviderAuthenticationListener {
    fun onSuccess(info: NXPProviderAuthenticationInfo)
    fun onFailure(error: NXPAuthError)
}
