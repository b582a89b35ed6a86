package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * Base of the requests to the Inface servers (gtable, boara, SDK API).
 */
abstract class NXPInfaceRequestBase : NXPRequest
