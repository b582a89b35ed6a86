package com.callalin.core.util

import com.callalin.core_ktx.core.networking.NXPCryptoType
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128 (ECB, PKCS5 padding) with keys cut or zero-padded to 16 bytes. The same input and key always give
 * the same output, which [com.callalin.core.preference.SecureSharedPreference] relies on for its lookups.
 * Request bodies ([NXPCryptoType]): NONE is sent as it is, COMMON and NXCOMSIGNUP with the SDK's fixed
 * keys, PRIVATE with a key made from the user's npsn.
 */
object CipherUtil {

    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"
    private val COMMON_KEY = "NXToyCommonCrypt".toByteArray()
    private val NXCOM_SIGNUP_KEY = "NXToyNXComSignUp".toByteArray()

    private fun aesKey(key: ByteArray): SecretKeySpec = SecretKeySpec(key.copyOf(16), "AES")

    private fun run(mode: Int, key: ByteArray, src: ByteArray): ByteArray? = try {
        Cipher.getInstance(TRANSFORMATION).run {
            init(mode, aesKey(key))
            doFinal(src)
        }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun encryptWithAES128(key: ByteArray, src: ByteArray): ByteArray? = run(Cipher.ENCRYPT_MODE, key, src)

    @JvmStatic
    fun decryptWithAES128(key: ByteArray, src: ByteArray): ByteArray? = run(Cipher.DECRYPT_MODE, key, src)

    private fun keyFor(type: NXPCryptoType, key: Long): ByteArray? = when (type) {
        NXPCryptoType.NONE -> null
        NXPCryptoType.COMMON -> COMMON_KEY
        NXPCryptoType.NXCOMSIGNUP -> NXCOM_SIGNUP_KEY
        NXPCryptoType.PRIVATE -> key.toString().toByteArray()
    }

    @JvmStatic
    fun encrypt(data: ByteArray, type: NXPCryptoType, key: Long): ByteArray? =
        keyFor(type, key)?.let { encryptWithAES128(it, data) } ?: data.takeIf { type == NXPCryptoType.NONE }

    @JvmStatic
    fun decrypt(data: ByteArray, type: NXPCryptoType, key: Long): ByteArray? =
        keyFor(type, key)?.let { decryptWithAES128(it, data) } ?: data.takeIf { type == NXPCryptoType.NONE }
}

/**
 * The remaining bytes as UTF-8 text.
 */
fun ByteBuffer.convertToString(): String {
    val bytes = ByteArray(remaining())
    get(bytes)
    return String(bytes, Charsets.UTF_8)
}
