package com.callalin.platform.auth.model

/**
 * A failed sign-in step: code, message and detail, plus whatever data the step hands on (dataSet).
 */
class NXPAuthError(
    val code: Int,
    val message: String?,
    val detail: String?
) {
    val dataSet: MutableMap<String, Any?> = mutableMapOf()
}
