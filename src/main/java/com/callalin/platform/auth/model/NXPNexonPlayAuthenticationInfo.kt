package com.callalin.platform.auth.model

import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * Authentication info that came through the Nexon Play app: it names the provider the user really
 * signed in with.
 */
interface NXPNexonPlayAuthenticationInfo {
    val realLoginType: NXToyLoginType
}
