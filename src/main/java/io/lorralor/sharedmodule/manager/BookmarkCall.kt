/*
 * Sends a bookmark request with the event id and sid as parameters, and passes any thrown error to
 * KmmParseCloud.handleError instead of rethrowing it.
 */
package io.lorralor.sharedmodule.manager

suspend fun bookmarkRequest(eventId: String, sid: String) {
    try {
        val parameters = mapOf("eventId" to eventId, "sid" to sid)
        KmmRemoteAppTestNetwork.sendHttpRequest(
            "bookmark",
            parameters
        )
    }
    catch (e: Throwable) {
        KmmParseCloud.handleError(e)
    }
}
