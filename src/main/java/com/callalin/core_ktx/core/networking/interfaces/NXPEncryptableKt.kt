/*
 * Serializes the map to JSON, then encrypts its bytes with the receiver's cryptoType and key.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil

fun NXPEncryptable.encryptData(data: Map<String, Any?>): ByteArray? {
    val bytes = NXPJsonUtil.toJsonString(data)!!.toByteArray()
    // cryptoKey's string form must parse as a Long, or toLong throws NumberFormatException.
    return CipherUtil.encrypt(bytes, cryptoType, cryptoKey.toString().toLong())
}
