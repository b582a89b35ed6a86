package kr.co.callalin.npaccount.auth.request.model

/**
 * A body for the user security info lookup, built once per request.
 */
interface UserSecurityInfoOptionalBodyInterface {
    fun getUserSecurityInfoBody(): HashMap<String, Any>
}
