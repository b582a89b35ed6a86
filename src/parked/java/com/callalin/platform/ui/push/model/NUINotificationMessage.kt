package com.callalin.platform.ui.push.model

import org.json.JSONObject

private const val KEY_SENDER: String = "senderNPSN"

private const val KEY_TOY = "toy"

/**
 * A null subject, body or metaString is written as an empty string, so all three keys are always
 * present.
 */
fun NUINotificationMessage.toJsonForEngine(): JSONObject {
    return JSONObject().apply {
        put("title", subject ?: "")
        put("message", body ?: "")
        put("meta", metaString ?: "")
    }
}
