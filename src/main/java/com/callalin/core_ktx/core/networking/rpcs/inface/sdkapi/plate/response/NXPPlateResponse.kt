/*
 * Carries a single NXPPlate as the result of a response built on NXPSdkApiResponseBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate

class NXPPlateResponse(val result:NXPPlate): NXPSdkApiResponseBase() {
}
