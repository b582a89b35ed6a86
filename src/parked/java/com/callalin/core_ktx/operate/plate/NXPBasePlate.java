package com.callalin.core_ktx.operate.plate;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * NXPBasePlate is an interface that defines the base structure for fetching a plate
 * using coroutines.
 */
@ExcludeFromDocs
public interface NXPBasePlate {
    /**
     * Coroutine-based method to fetch a plate asynchronously.
     *
     * @param stampSequence The sequence number of the stamp.
     * @param continuation  Coroutine continuation to resume once the data is fetched.
     * @return The result of the coroutine operation, wrapped in a {@link Result} object.
     */
    @Nullable
    Object getPlate_gIAlu_s(int stampSequence, @NotNull Continuation<? super Result<NXPPlate>> continuation);
}
