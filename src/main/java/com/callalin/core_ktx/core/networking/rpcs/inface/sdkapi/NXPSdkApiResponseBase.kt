package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

open class NXPSdkApiResponseBase : NXPResponse
