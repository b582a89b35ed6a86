package com.callalin.core.util.NXCrypto

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.networking.NXPCryptoType
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Hashes (lower-case hex) and the decryption of data the SDK's servers encrypted.
 */
class NXCrypto {

    fun decrypt(data: ByteArray, type: NXPCryptoType, key: Long): ByteArray? = CipherUtil.decrypt(data, type, key)

    fun encrypt(data: ByteArray, type: NXToyCryptoType, key: Long): ByteArray = CipherUtil.encrypt(data, type.toNXPCryptoType(), key)!!

    companion object {
        private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

        @JvmStatic
        fun sha512(data: ByteArray): String = MessageDigest.getInstance("SHA-512").digest(data).toHex()

        @JvmStatic
        fun sha256HexString(data: String): String =
            MessageDigest.getInstance("SHA-256").digest(data.toByteArray()).toHex()

        @JvmStatic
        fun encodeHmacSha256ToHexString(key: String, data: String): String =
            Mac.getInstance("HmacSHA256").run {
                init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
                doFinal(data.toByteArray()).toHex()
            }
    }
}
