/*
 * Holds a status flag, an integer code and a message, which default to false, zero and empty.
 */
package kr.co.callalin.npaccount.security.ngsm.model

data class NPNgsInfo(
    val isOK: Boolean = false,
    val code: Int = 0,
    val message: String = ""
)
