package crypto

/**
 * Key and nonce for the app-test user-code encryption. The module holds no key material of its
 * own: the host (or a test) supplies both through configure before user codes are encrypted.
 */
object CryptoKeys {
    private var key: String = ""
    private var nonce: String = ""

    fun configure(key: String, nonce: String) {
        this.key = key
        this.nonce = nonce
    }

    fun key(): String = key

    fun nonce(): String = nonce
}
