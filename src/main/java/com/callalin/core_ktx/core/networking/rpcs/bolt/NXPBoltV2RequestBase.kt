/*
 * Turns a subclass's endPoint into the request path under /toy/sdk/, so an endPoint of login
 * yields /toy/sdk/login.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

internal abstract class NXPBoltV2RequestBase internal constructor(
    authRequestCredential: NXPAuthRequestCredential
) : NXPBoltRequestBase(authRequestCredential) {

    abstract val endPoint: String

    override val path: String
        get() = "/toy/sdk/$endPoint"
}
