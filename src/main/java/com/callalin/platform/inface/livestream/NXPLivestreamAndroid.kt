/*
 * Bridges a native livestream library to Kotlin. The first use of the object loads the library and
 * runs its native Initialize; an Exception thrown there is printed, not rethrown. Each register
 * method stores a Kotlin listener in a field before calling the matching native Register, so the
 * listener is already in place when native code starts sending events. The private callback
 * functions forward events to whichever listener is currently stored, and the other external
 * functions are direct calls into the library.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.livestream.listener.NXPChangedAuthListener
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import com.callalin.platform.inface.log.NXPInfaceLog

object NXPLivestreamAndroid {
    private val TAG: String = "NXPLivestreamAndroid"

    init {
        try {
            System.loadLibrary("NexonPlatformModules")
            Initialize()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private external fun Initialize()
    private external fun RegisterChangedAuthListener()
    private external fun RegisterListener()
    private external fun RegisterSdkTargetListener()

    private var eventListener: NXPEventListener? = null
    private var changedAuthListener: NXPChangedAuthListener? = null
    private var sdkTargetListener: NXPSdkTargetListener? = null

    /**
     * Accepts null, which clears the listener so later auth-state callbacks are dropped. The
     * native registration still runs in that case.
     */
    fun registerChangedAuthListener(changedAuthListener: NXPChangedAuthListener?) {
        this.changedAuthListener = changedAuthListener
        RegisterChangedAuthListener()
    }

    /**
     * Replaces any earlier event listener, so only the most recently registered one receives
     * messages.
     */
    fun registerListener(listener: NXPEventListener) {
        eventListener = listener
        RegisterListener()
    }

    fun registerSdkTargetListener(listener: NXPSdkTargetListener) {
        sdkTargetListener = listener
        RegisterSdkTargetListener()
    }

    external fun ConfigSetup(gameCode: String, clientId: String, userLanguage: String, userCountry: String, deviceId: String, appVersion: String): Int
    external fun HasAuth(): Int
    external fun AttachAuth(chatChannelID: String, chatToken: String): Int
    external fun Connect()
    external fun IsActive(): Int
    external fun SubscribeStream(subscribeDataJsonData: String, data: String): Int
    external fun SubscribeStreamSdkTarget(data: String): Int
    external fun UnsubscribeStream(streamChatChannelID: String, data: String): Int
    external fun Disconnect()
    external fun SetLocale(userLanguage: String)
    external fun SetCountry(userCountry: String)
    external fun NotifyConnectGame(gameCode: String, gameCharacterId: String, connectId: String): Int

    // The callbacks below are invoked from native code.
    private fun liveStreamEventCallbackFunc(type: String, jsonMsg: String) {
        // If no listener has been registered, the event is dropped without error.
        eventListener?.onMessage(type, jsonMsg)
    }

    private fun liveStreamSdkTargetCallbackFunc(type: String, jsonMsg: String) {
        sdkTargetListener?.onMessage(type, jsonMsg)
    }

    private fun liveStreamChangedAuthCallbackFunc(state: Int) {
        changedAuthListener?.onChanged(state)
    }

    private fun livestreamLogCallbackFunc(message: String) {
        NXPInfaceLog.dd(message)
    }
}
