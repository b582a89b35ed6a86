package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.model.NXToyTerm
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

/**
 * Saves the user's answer to each term (isAgree 1 agreed, 2 declined). A sign-up ticket and a parental
 * identity-verification key go along when given; with updateToyToken the server issues a new NP token
 * (result.npToken).
 */
class NXToySaveTermsOfAgreeRequest(
    terms: List<NXToyTerm>,
    ticket: String?,
    iivKey: String?,
    updateToyToken: Boolean,
) : NXToyBoltRequest() {
    init {
        super.addPathToHttpURL(PATH)
        val body = hashMapOf<String, Any>(
            "termsAgree" to terms.map { hashMapOf("termID" to it.termID, "isAgree" to it.isAgree) },
            "updateToyToken" to if (updateToyToken) 1 else 0,
        )
        ticket?.let { body["ticket"] = it }
        iivKey?.let { body["iivKey"] = it }
        this.setMessageBody(body)
        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXToyAgreeTermResult::class.java)
    }

    companion object {
        private const val PATH: String = "/sdk/saveTermsOfAgree.nx"
    }
}
