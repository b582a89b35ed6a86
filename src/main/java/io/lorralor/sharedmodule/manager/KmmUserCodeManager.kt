/*
 * Produces a user code for the current identity and hands it out through a suspend function or a
 * callback. Both entry points launch the work on the shared scope and go through resolveUserCode.
 * That function decides by system type before it looks at the email, and only then encrypts the
 * email with the keys and nonce from CryptoKeys.
 */
package io.lorralor.sharedmodule.manager

import crypto.CryptoKeys
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.SodiumUtil
import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.enum_.KmmSystemType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object KmmUserCodeManager {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Any failure has its stack trace printed and is then rethrown to the awaiting caller.
     */
    suspend fun getEncryptedUserCode(email: String?) = suspendCoroutine<String?> {
        scope.launch {
            try {
                it.resume(resolveUserCode(email))
            } catch (t: Throwable) {
                t.printStackTrace()
                it.resumeWithException(t)
            }
        }
    }

    /**
     * Unlike the suspend form, a failure reaches the callback as null, so null can mean either no
     * code or an error.
     */
    fun getEncryptedUserCode(email: String?, callback: (String?) -> Unit) {
        scope.launch {
            try {
                callback(resolveUserCode(email))
            } catch (t: Throwable) {
                t.printStackTrace()
                callback(null)
            }
        }
    }

    private suspend fun resolveUserCode(email: String?): String? {
        return when {
            // System type is checked first, so APP yields null and TOY_SDK returns the stored
            // token even when email is null.
            KmmIdentityManager.systemType == KmmSystemType.APP -> null
            KmmIdentityManager.systemType == KmmSystemType.TOY_SDK -> KmmIdentityManager.npToken
            email == null || !Platform.isSodiumAvailable -> null
            else -> encryptUserCode(email)
        }
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    private fun encodeBytes(value: String): UByteArray {
        return value.encodeToByteArray().asUByteArray()
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    private suspend fun encryptUserCode(email: String): String? {
        val key = encodeBytes(CryptoKeys.key())
        val nonce = encodeBytes(CryptoKeys.nonce())
        val message = encodeBytes("$email**${DateTimeProvider.Default.dateTime.epochSeconds}")
        return SodiumUtil.encrypt(message, key, nonce)
    }
}
