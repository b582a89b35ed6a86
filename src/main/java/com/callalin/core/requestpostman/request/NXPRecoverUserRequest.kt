/*
 * Builds a POST to /sdk/recoverUserWithTicket.nx that sends the ticket in the ias-ticket header
 * and the device, locale, market and app details in the body. The reply is parsed as
 * NXPSignInWithTicketResponse.
 */
package com.callalin.core.requestpostman.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse

class NXPRecoverUserRequest(ticket: String, uuid: String, locale: String, appId: String, marketType: String) :
    NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/recoverUserWithTicket.nx")

        this.putMessageHeader(mapOf("ias-ticket" to ticket))

        // The os value is always "A" and termsApiVer is always 2, whatever arguments are passed.
        this.setMessageBody(mapOf(
                "os" to "A",
                "locale" to locale,
                "uuid" to uuid,
                "termsApiVer" to 2,
                "mk" to marketType,
                "appId" to appId,
            ))

        this.setMethod(NXToyRequestMethod.POST)
        this.setResultClass(NXPSignInWithTicketResponse::class.java)
    }
}
