/*
 * encrypt passes its three arrays to whichever encryptor setEncryptor last installed, and only
 * code in the same module can call setEncryptor.
 */
package io.lorralor.sharedmodule

object SodiumUtil {
  private var codeEncryptor: (suspend (UByteArray, UByteArray, UByteArray) -> String) = { _, _, _ -> "" }

  suspend fun encrypt(kek: UByteArray, dek: UByteArray, payload: UByteArray): String =
    codeEncryptor(kek, dek, payload)

  internal fun setEncryptor(newEncryptor: suspend (UByteArray, UByteArray, UByteArray) -> String) {
    codeEncryptor = newEncryptor
  }
}
