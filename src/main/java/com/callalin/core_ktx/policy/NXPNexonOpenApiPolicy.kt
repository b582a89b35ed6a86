package com.callalin.core_ktx.policy

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPGetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPSetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.response.NXPNexonOpenApiPolicyResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * A class that provides apis for the open API policy.
 */
@ExcludeFromDocs
class NXPNexonOpenApiPolicy {
    class InvalidNetworkException : Exception()
    class OperationFailedException : Exception()

    /**
     * A transport success with a null result body still becomes a failure
     * (InvalidNetworkException). Transport failures pass through with their original exception.
     */
    private fun <T> Result<NXPNexonOpenApiPolicyResponse>.toDataResult() : Result<T> {
        return if (isSuccess) {
            try {
                val data = getOrThrow().result ?: throw InvalidNetworkException()
                // The cast is unchecked, so a wrong T fails only where the caller reads the value,
                // not here.
                @Suppress("UNCHECKED_CAST")
                Result.success<T>(value = data as T)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        } else Result.failure(exceptionOrNull()!!)
    }

    /**
     * Request the open API policy.
     *
     * @return The result with the state of the open API policy on success. Otherwise, [Throwable]
     */
    suspend fun getPolicy() = NXPBoltRequestManager().execute(
        request = NXPGetNexonOpenApiPolicyRequest(),
        clazz = NXPNexonOpenApiPolicyResponse::class.java
    ).toDataResult<NXPNexonOpenApiEnable>()

    /**
     * Set the open API policy.
     *
     * @return A successful result when the returned state matches [enable]. Otherwise, [Throwable]
     */
    suspend fun setPolicy(enable: NXPNexonOpenApiEnable): Result<Unit> = NXPBoltRequestManager().execute(
        request = NXPSetNexonOpenApiPolicyRequest(enable.state),
        clazz = NXPNexonOpenApiPolicyResponse::class.java
    ).toDataResult<NXPNexonOpenApiEnable>().let {
        // The server reports the state it now holds. A success whose state differs from the
        // requested one becomes OperationFailedException; every other outcome keeps its status
        // with the value dropped to Unit.
        if (it.isSuccess && it.getOrThrow().state != enable.state) {
            Result.failure(OperationFailedException())
        } else it.map(transform = {})
    }
}
