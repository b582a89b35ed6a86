/*
 * Carries one integer setting, useIM, as an immutable value with data-class equality.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLivestreamUsage(
    val useIM : Int
)
