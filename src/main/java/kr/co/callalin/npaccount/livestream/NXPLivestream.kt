/*
 * Wraps the livestream SDK bridge NXPLivestreamAndroid in a singleton whose calls all depend on
 * useIM. initialize works on a background coroutine: when usage turns livestream on, it adds
 * process-lifecycle and session observers, registers both SDK listeners, runs configSetup, then
 * connects and attaches an empty token, and finally runs the caller's runnable on the main thread.
 * Incoming SDK events go out on the main thread to callbacks held in two keyed maps, which
 * registerEvent and registerSdkTargetEvent fill. The connection is dropped on process pause and
 * restored on resume, and session updates reattach the np token whenever authentication has not
 * succeeded for it.
 */
package kr.co.callalin.npaccount.livestream

import android.content.Context

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.inface.livestream.NXPLivestreamAndroid
import com.callalin.platform.inface.livestream.NXPUserPreference
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult

object NXPLivestream {

    /**
     * Checks compare SDK integer results against one of these values, so onPause disconnects only
     * when IsActive returns exactly 1, and onResume connects only when it returns exactly 0.
     */
    private const val LS_FAIL = 0
    private const val LS_SUCCESS = 1
    private const val LS_AUTH_TYPE_NP_TOKEN = "np_token"

    /**
     * hasAuth and authToken hold the outcome of the last auth callback; sessionObserver.onUpdate
     * reads them to avoid reattaching an accepted token, and initialize clears both.
     */
    private var hasAuth = false
    private var authToken = ""
    /**
     * Set only by initialize; while false, connect, disconnect and auth do nothing and the
     * subscribe and notify calls return LS_FAIL.
     */
    internal var useIM = false

    /**
     * Linked maps fire callbacks in first-registration order, and replacing the listener under an
     * existing key keeps that key's position.
     */
    private val eventListenerMap = linkedMapOf<String, NPLivestreamEventListener>()
    private val sdkTargetListenerMap = linkedMapOf<String, NPLivestreamEventListener>()

    internal val eventListener = NXPEventListener { event_name: String, body: String ->
        if (event_name == "sdk::error") {
            disconnect()
            connect()
            return@NXPEventListener
        }

        // Callbacks always run on the main thread, whatever thread the SDK reports from.
        CoroutineScope(Dispatchers.Main).launch {
            val res = NPLivestreamEventResult()
            res.result.eventName = event_name
            res.result.body = body

            // Iterating a snapshot means a callback may call registerEvent without disturbing the
            // loop.
            for (callback in eventListenerMap.values.toList()) {
                callback.onResult(res)
            }
        }
    }

    /**
     * Same delivery as eventListener, but the SDK name becomes eventName, results go to
     * sdkTargetListenerMap, and no event name triggers a reconnect.
     */
    internal val sdkTargetListener = NXPSdkTargetListener { sdk_name: String, body: String ->
        CoroutineScope(Dispatchers.Main).launch {
            val res = NPLivestreamEventResult()
            res.result.eventName = sdk_name
            res.result.body = body

            for (callback in sdkTargetListenerMap.values.toList()) {
                callback.onResult(res)
            }
        }
    }

    internal val processLifecycleObserver = object : NXPProcessLifecycleObserver {
        override fun onPause() {
            ToyLog.dd("Livestream processLifecycleObserver : onPause")
            if (!useIM)
                return

            if (NXPLivestreamAndroid.IsActive() == LS_SUCCESS)
                disconnect()
        }

        override fun onResume() {
            ToyLog.dd("Livestream processLifecycleObserver : onResume")
            if (!useIM)
                return

            if (NXPLivestreamAndroid.IsActive() == LS_FAIL)
                connect()
        }

    }

    internal val sessionObserver = object : NXPToySessionObserver {
        override fun onChange(toySession: NXToySession?) {
            // A null session attaches an empty token; a non-null change is ignored here and
            // handled by onUpdate.
            if (toySession == null) {
                authenticationToken("")
            }
        }

        override fun onUpdate(toySession: NXToySession) {
            // Example: with hasAuth true and authToken "A", an update carrying "A" is skipped,
            // while "B" reattaches; if hasAuth is false, even "A" is reattached.
            if (!hasAuth || authToken != toySession.nptoken) {
                authenticationToken(toySession.nptoken)
            }
        }
    }

    /**
     * Attaches the NP token as livestream authentication and records the auth result
     * @param token np token to attach
     */
    internal fun authenticationToken(token: String) {
        if (!useIM)
            return

        // If AttachAuth does not return LS_SUCCESS, no callback is registered and hasAuth keeps
        // its previous value.
        if (LS_SUCCESS != NXPLivestreamAndroid.AttachAuth(LS_AUTH_TYPE_NP_TOKEN, token))
            return

        // A callback is registered on every successful attach, and the auth result arrives through
        // it later; on failure hasAuth becomes false but authToken keeps the earlier token, so the
        // next onUpdate retries.
        NXPLivestreamAndroid.registerChangedAuthListener { authResult ->
            ToyLog.dd("Livestream Token Auth result : $authResult")
            hasAuth = (authResult == LS_SUCCESS)
            if (hasAuth) {
                authToken = token
            }
        }
    }

    /**
     * Livestream SDK initial setup
     * service_id device_id platform product game_id mode, then country and locale
     *
     * @return result of setup config (SUCCESS || FAIL)
     */
    internal fun configSetup(context: Context): Int {
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        // The stored uuid has its hyphens removed and is uppercased, so "ab-12" becomes "AB12".
        val deviceId = NXToyCommonPreferenceController.getInstance().uuid.replace("-", "").uppercase()
        val platform = "android"
        val product = "mobile"
        val gameId = NXPackageUtil.getApplicationId(context)
        // Only the Live server environment gives "live"; every other environment gives "test".
        val mode = if (NXPApplicationConfigInterface.ServerEnvironment.Live == NXPApplicationConfigManager.getInstance().serverEnvironment)
            "live"
        else
            "test"

        // Country and locale are still set when ConfigSetup fails; only this first result is
        // returned.
        val result = NXPLivestreamAndroid.ConfigSetup(serviceId, deviceId, platform, product, gameId, mode)

        val country = NXToyLocaleManager.getInstance().country.countryCode
        NXPLivestreamAndroid.SetCountry(country)

        val locale = NXToyLocaleManager.getInstance().locale.getLocaleCode()
        NXPLivestreamAndroid.SetLocale(locale)

        return result
    }

    internal fun connect() {
        if (!useIM)
            return

        NXPLivestreamAndroid.Connect()
    }

    private fun disconnect() {
        if (!useIM)
            return

        NXPLivestreamAndroid.Disconnect()
    }

    /**
     * Livestream initialize
     *
     */
    fun initialize(context: Context, usage: NXPLivestreamUsage?, runnable: Runnable) {
        // Cleared before the coroutine starts, so a token accepted earlier is not treated as
        // current.
        hasAuth = false
        authToken = ""

        CoroutineScope(Dispatchers.Default).launch {
            // usage: livestream 사용 여부
            if (usage != null) {
                // A null usage leaves useIM as it was; otherwise only the value 1 turns livestream
                // on.
                useIM = (usage.useIM == 1)
                if (useIM) {
                    // add lifecycle for close/open when background <-> foreground
                    NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver)
                    NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)

                    NXPUserPreference.initialize(context)

                    //Listener for receiving events from Livestream SDK server
                    NXPLivestreamAndroid.registerListener(eventListener)
                    NXPLivestreamAndroid.registerSdkTargetListener(sdkTargetListener)

                    val setupResult = configSetup(context)
                    // On failure only a log line is written: observers and listeners stay
                    // registered and useIM stays true, but no connection or auth is attempted.
                    if (LS_SUCCESS != setupResult) {
                        ToyLog.dd("Fail to livestream config setup.")
                    } else {
                        connect()
                        authenticationToken("")
                    }

                }
            }

            // The runnable runs on the main thread in every case, including a null usage or a
            // failed setup.
            withContext(Dispatchers.Main) {
                runnable.run()
            }

        }
    }

    /**
     * Livestream [NotifyConnectGame](worldId, channelId)
     *
     * @param worldID   id of the connected world
     * @param channelID id of the connected channel
     * @return SUCCESS || FAIL
     */
    fun notifyConnectGame(worldID: String, channelID: String): Int {
        // Needs livestream on and IsActive not returning LS_FAIL; the configured serviceId is
        // passed with the world and channel ids.
        if (!useIM || NXPLivestreamAndroid.IsActive() == LS_FAIL)
            return LS_FAIL

        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        val result = NXPLivestreamAndroid.NotifyConnectGame(serviceId, worldID, channelID)
        ToyLog.dd("NotifyConnectGameLivestream result : $result")
        return result
    }

    /**
     * Livestream register event
     *
     * @param key      Duplicate check
     * @param listener NPLivestreamEventListener
     */
    fun registerEvent(key: String, listener: NPLivestreamEventListener?) {
        // A non-null listener adds or replaces the entry under key, null removes it, and null for
        // an unknown key does nothing.
        if (eventListenerMap.containsKey(key)) {
            if (listener == null) {
                eventListenerMap.remove(key)
            } else {
                eventListenerMap[key] = listener
            }

        } else if (listener != null) {
            eventListenerMap[key] = listener
        }
    }

    /**
     * Livestream register sdk target event
     *
     * @param key      Duplicate check
     * @param listener NPLivestreamEventListener
     */
    fun registerSdkTargetEvent(key: String, listener: NPLivestreamEventListener?) {
        // Same add, replace and remove rules as registerEvent, applied to the SDK-target map.
        if (sdkTargetListenerMap.containsKey(key)) {
            if (listener == null) {
                sdkTargetListenerMap.remove(key)
            } else {
                sdkTargetListenerMap[key] = listener
            }

        } else if (listener != null) {
            sdkTargetListenerMap[key] = listener
        }

    }

    /**
     * SubscribeStream
     *
     * @param streamName    name of stream
     * @param body          data
     * @return SUCCESS || FAIL
     */
    fun subscribe(streamName: String, body: String): Int {
        // Returns LS_FAIL without calling the SDK unless livestream is on and IsActive does not
        // return LS_FAIL.
        if (!useIM || NXPLivestreamAndroid.IsActive() == LS_FAIL)
            return LS_FAIL

        val result = NXPLivestreamAndroid.SubscribeStream(streamName, body)
        ToyLog.dd("SubscribeLivestream result : $result")
        return result
    }

    /**
     * SubscribeStreamSdkTarget
     *
     * @param streamName    name of stream
     * @return SUCCESS || FAIL
     */
    fun subscribeSdkTarget(streamName: String): Int {
        // Unlike subscribe, this checks only useIM and calls the SDK without an IsActive check.
        if (!useIM)
            return LS_FAIL

        val result = NXPLivestreamAndroid.SubscribeStreamSdkTarget(streamName)
        ToyLog.dd("SubscribeStreamSdkTarget result : $result")
        return result
    }

    /**
     * UnsubscribeStream
     *
     * @param streamName    name of stream
     * @param body          data
     * @return SUCCESS || FAIL
     */
    fun unsubscribe(streamName: String, body: String): Int {
        // Same guard as subscribe; the SDK result is logged and returned unchanged.
        if (!useIM || NXPLivestreamAndroid.IsActive() == LS_FAIL)
            return LS_FAIL

        val result = NXPLivestreamAndroid.UnsubscribeStream(streamName, body)
        ToyLog.dd("UnsubscribeLivestream result : $result")
        return result
    }

}
