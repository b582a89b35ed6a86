package com.callalin.core_ktx.core.networking.rpcs

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The reply of a call that answers with no body.
 */
class NXPEmptyResponse : NXPResponse
