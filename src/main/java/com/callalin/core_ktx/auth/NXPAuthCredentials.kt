/*
 * Mutable, open holder for an npsn, an npToken and a session token, all nullable.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
open class NXPAuthCredentials(
    var npsn: String? = null,
    var npToken: String? = null,
    var sessionToken: String? = null,
)
