/*
 * Store error carrying a code, optional texts and an underlying cause; errorDescription doubles as
 * the Throwable message.
 */
package com.callalin.platform.ui.store

data class NUIStoreError(
    val code: Int,
    val errorDescription: String? = null,
    val failureReason: String? = null,
    val recoverySuggestion: String? = null,
    val underlyingError: Any? = null
): Throwable(errorDescription) {
    /**
     * Maps message to errorDescription, description to failureReason and debugDescription to
     * underlyingError, leaving recoverySuggestion null.
     */
    constructor(code: Int, message: String?, description: String? = null, debugDescription: Any? = null) :
        this(code, message, description, null, debugDescription)
}
