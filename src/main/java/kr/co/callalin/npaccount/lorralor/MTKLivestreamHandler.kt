/*
 * Passes the text payload of a livestream event to the log callback given to the constructor.
 * Every session change or update tries to subscribe. The isSubscribed flag means only the first
 * call that finds an account registers the target and the event handler. Events are filtered by
 * name. Then the string at ls_data.message.data in the JSON body is passed on, and missing or
 * malformed fields are swallowed.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.util.NXJsonUtil

import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult

class MTKLivestreamHandler(private val handleNXLog : (log: String) -> Unit) : NXPToySessionObserver {
    private var isSubscribed: Boolean = false

    private fun handleLivestreamEvent(result: NPLivestreamEventResult) {
        if (result.result.eventName != LIVE_STREAM_EVENT_NAME)
            return
        try {
            val message = NXJsonUtil.fromJsonString(result.result.body)
                .getAsJsonObject("ls_data")
                .getAsJsonObject("message")
                .get("data").asString
            handleNXLog(message)
        } catch (e: Exception) {
            // do nothing
        }
    }

    private fun subscribe() {
        if (isSubscribed)
            return
        // If getInstance returns null, the flag stays false, so a later session callback tries
        // again.
        NPAccount.getInstance()?.let { account ->
            isSubscribed = true
            account.subscribeLivestreamSdkTarget(LIVE_STREAM_SDK_TARGET)
            account.registerLivestreamSdkTargetEvent(LIVE_STREAM_SDK_KEY, ::handleLivestreamEvent)
        }
    }

    override fun onChange(oldValue: NXToySession?) {
        subscribe()
    }

    override fun onUpdate(value: NXToySession) {
        subscribe()
    }

    companion object {
        private const val LIVE_STREAM_SDK_TARGET = "lorralor"
        private const val LIVE_STREAM_SDK_KEY = "lorralor"
        private const val LIVE_STREAM_EVENT_NAME = "im::sdk_event::$LIVE_STREAM_SDK_TARGET"
    }
}
