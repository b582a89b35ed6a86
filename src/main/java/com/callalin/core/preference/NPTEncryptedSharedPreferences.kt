package com.callalin.core.preference

/**
 * The encrypted SharedPreferences, under the name its callers use.
 */
typealias NPTEncryptedSharedPreferences = SecureSharedPreference
