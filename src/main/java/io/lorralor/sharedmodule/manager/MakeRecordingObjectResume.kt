/*
 * Completes a recording continuation with the stored JSON object once this deferred callback is
 * invoked.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmRecording
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

internal class MakeRecordingObjectResume(
    private val continuation: Continuation<KmmRecording>,
    private val jsonObject: JsonObject
) : () -> Unit {
    override fun invoke() {
        // Decoding runs inside invoke, so a decode error escapes from invoke and the continuation
        // is never resumed.
        continuation.resume(KmmNetworkManager.json.decodeFromJsonElement<KmmRecording>(jsonObject))
    }
}
