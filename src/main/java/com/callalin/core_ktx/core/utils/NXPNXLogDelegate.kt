/*
 * Declares a single send operation that takes a key and optional JSON text, for an implementation
 * to supply.
 */
package com.callalin.core_ktx.core.utils

/**
 * NXLog 구현부를 분리한다.
 */
interface NXPNXLogDelegate {
    fun sendNXLog(
        key: String,
        jsonData: String?
    )
}
