package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * NXPBasePlate is an interface that defines the base structure for fetching a plate
 * using coroutines.
 */
@ExcludeFromDocs
interface NXPBasePlate {
    /**
     * Coroutine-based method to fetch a plate asynchronously.
     *
     * @param stampSequence The sequence number of the stamp.
     * @return The result of the coroutine operation, wrapped in a [Result] object.
     */
    suspend fun getPlate(stampSequence: Int): Result<NXPPlate>
}
