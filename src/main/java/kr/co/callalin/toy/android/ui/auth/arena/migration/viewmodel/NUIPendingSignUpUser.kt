/*
 * Holds an email and a member ID as an immutable value with generated equality.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

data class NUIPendingSignUpUser(
    val email: String,
    val memberID: String
)
