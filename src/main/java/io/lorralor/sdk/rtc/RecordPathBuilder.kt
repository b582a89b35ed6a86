/*
 * Builds a recording file path from a directory and fields of the shared RtcState, joined by
 * underscores with one @, ending in a numeric suffix.
 */
package io.lorralor.sdk.rtc

import java.util.Date

object RecordPathBuilder {
    var recordDir: String? = null

    fun buildFilePath(videoType: String): String {
        var path = ""

        path += "${recordDir ?: "home/ubuntu/record"}/"
        path += "${RtcState.instance.token}_"
        path += "${RtcState.instance.sessionId}_"
        path += "${RtcState.instance.accessToken}_"
        path += "${RtcState.instance.sourceUrl}_"
        path += "${RtcState.instance.authToken}@"
        path += "${videoType}_"
        path += "${RtcState.instance.role}_"

        // For apptest and mobileux, the server address is used when set, otherwise the user name
        path = if (RtcState.instance.authToken == "apptest" || RtcState.instance.authToken == "mobileux") {
            // serverAddress must be non-null here or !! throws; an empty value falls back to
            // userName.
            RtcState.instance.serverAddress!!.takeIf { it.isNotEmpty() }?.
            let { "$path${RtcState.instance.serverAddress}_0_" }
                ?: "$path${RtcState.instance.userName}_0_"
        } else {
            "$path${RtcState.instance.userName}_0_"
        }

        // Suffix is current epoch milliseconds plus lastSeq, e.g. 1000 + 5 gives 1005.
        path += "${Date().time + RtcState.instance.lastSeq}"


        return path
    }
}
