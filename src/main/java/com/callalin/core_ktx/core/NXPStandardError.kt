package com.callalin.core_ktx.core

/**
 * An error as the SDK reports it to games: code, message and detail.
 */
interface NXPStandardError {
    val standardErrorCode: Int
    val standardErrorMessage: String
    val standardErrorDetail: String
}
