package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPCreateNPTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPCreateNPTokenResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * Sends Bolt requests. Replies come as the response class's [NXPBoltResponseBase.cryptoType] says
 * (decrypted here with the user's npsn); a reply with an expired token is answered by a new token and
 * a re-send ([RefreshingCallback]).
 */
class NXPBoltRequestManager : NXPNetworkManager() {

    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    @Suppress("UNCHECKED_CAST")
    public override fun <T : NXPResponse> enqueue(request: NXPRequest, clazz: Class<T>, callback: NXPNetworkCallback<T>) {
        super.enqueue(
            request,
            clazz,
            RefreshingCallback(request, this, callback as NXPNetworkCallback<NXPResponse>, clazz as Class<NXPResponse>)
                as NXPNetworkCallback<T>
        )
    }

    public override suspend fun <T : NXPResponse> execute(request: NXPRequest, clazz: Class<T>): Result<T> =
        super.execute(request, clazz)

    /**
     * A new NP token for the signed-in user; null when the server gives none.
     */
    suspend fun createTokenRequest(): NXPCreateNPTokenResponse? =
        execute(NXPCreateNPTokenRequest(), NXPCreateNPTokenResponse::class.java).getOrNull()
            ?.takeIf { it.errorCode == NXToyErrorCode.SUCCESS.code }

    override fun <T : NXPResponse> handleResponse(response: Response, clazz: Class<T>): Result<T> {
        return try {
            val status = response.code
            val bytes = response.body?.bytes() ?: ByteArray(0)
            if (status in 200..299) {
                val cryptoType = (clazz.getDeclaredConstructor().newInstance() as? NXPBoltResponseBase)?.cryptoType
                    ?: NXPCryptoType.NONE
                val key = NXToySessionManager.getInstance().authRequestCredential.npsn
                val body = String(CipherUtil.decrypt(bytes, cryptoType, key)!!, Charsets.UTF_8)
                ToyLog.dd("### ${clazz.simpleName} : $body")
                Result.success(NXPJsonUtil.fromObject(body, clazz)!!)
            } else {
                val body = String(bytes, Charsets.UTF_8)
                ToyLog.dd("### ${clazz.simpleName} ($status) : $body")
                if (body.isEmpty() || body == "{}" || !NXPJsonUtil.isJsonString(body)) {
                    Result.failure(getErrorCodeByHttpStatus(status, clazz))
                } else {
                    Result.failure(NXPJsonUtil.fromObject(body.convertCustomDeserializeFieldIfNeeded(deserializeRule), NXPError::class.java)!!)
                }
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Bolt request is failure($e)")
            Result.failure(createParseError(clazz))
        }
    }
}
