/*
 * Routes analytics events, user IDs and deep-link intents to marketing providers that a server
 * response selects, and buffers them until that response arrives. The first access of the object
 * registers an application lifecycle callback. That callback registers an activity callback,
 * fetches the event keys, builds the providers and sets isInitialized. Until then, trackingEvent
 * stacks events and deepLink keeps the newest intent; initialization replays both and then sends
 * AppLaunch. PURCHASE events also drive a one-time 1stPurchase event, keyed on a purchase count
 * stored locally for each account GUID.
 */
package com.callalin.platform.ui.analytics.eventkeys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.analytics.eventkeys.NXPEventKeys
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Analytics
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseHistoriesResponse
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProviders
import com.callalin.platform.ui.store.NUIStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NUIEventKeys {

    // 외부에서 lifecycle callbackManager에 콜백을 등록한 상태에서 eventKey callbackAdapter 가 아직 등록되지 않았을 때 콜백이 실행 순서를 보장하기 위해 deeplinkIntent 프로퍼티를 가짐.
    private var deeplinkIntent: Intent? = null
    /**
     * Set only after a fetch that returns the SUCCESS code; while it is false, the public calls
     * buffer their input instead of reaching providers.
     */
    private var isInitialized = false

    /**
     * Null until initialization. Every forwarding call uses ?.forEach, so a null list silently
     * drops the call.
     */
    private var providers: List<NUIEventKeysProvider>? = null
    /**
     * Holds events sent before initialization, keyed by title in insertion order. A repeated title
     * keeps its first position, but the latest parameters replace the earlier ones.
     */
    private val stackedEvent = LinkedHashMap<String, Map<String, Any>>()
    private var userID = ""

    /**
     * Uses the stored userID if it is non-blank, otherwise the saved advertising ID, otherwise the
     * literal "android_id".
     */
    private fun getUserIdentifier(): String {
        if (userID.isNotBlank()) {
            return userID
        } else {
            val advertisingId: String? =
                NXToyCommonPreferenceController.getInstance().getAdvertisingId()
            return if (!advertisingId.isNullOrBlank()) {
                advertisingId
            } else {
                "android_id"
            }
        }
    }

    /**
     * Registered only inside initializeEventKeys, so it sees only activities created after that
     * point. Before the fetch succeeds, it keeps just the newest activity intent.
     */
    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (isInitialized) {
                deepLink(activity.applicationContext, activity.intent)
            } else {
                deeplinkIntent = activity.intent
            }
        }
    }

    private val applicationLifecycleCallback =
        NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks {
            CoroutineScope(Dispatchers.Main).launch {
                initializeEventKeys(it.applicationContext)
            }
        }

    /**
     * Runs on the first access of the object; initialization starts only when the registered
     * application callback is invoked.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance()
            .addApplicationLifecycleCallbacks(applicationLifecycleCallback)
    }

    private suspend fun initializeEventKeys(applicationContext: Context) {
        NXPActivityLifecycleCallbackManager.getInstance()
            .addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
        NXToyCommonPreferenceController.getInstance()
            .setAppId(NXPackageUtil.getApplicationId(applicationContext))

        val response = NXPEventKeys().getEventKeys()
        response
            .onSuccess { result ->
                if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                    ToyLog.e(
                        Analytics.EVENT_KEYS,
                        "initializeEventKeys getEventInfo failed : errorCode is ${result.errorCode}"
                    )
                    return
                }

                NUIEventKeysKeyLoader.setEventKeys(result)
                providers = NUIEventKeysProviders.getProviders(result.result?.marketingTool)
                providers?.forEach { it.initializeEventKeys(applicationContext) }
                // Set before the replays below so that setUserID, deepLink and trackingEvent
                // forward to providers instead of buffering again.
                isInitialized = true
                setUserID(applicationContext, getUserIdentifier())
                // Forwards the buffered intent, which may still be null if no activity or caller
                // supplied one.
                deepLink(applicationContext, deeplinkIntent)
                sendStackedEvents(applicationContext)
                // AppLaunch carries the service ID and whether notifications are enabled, as the
                // string "true" or "false".
                trackingEvent(
                    applicationContext, NUIEventKeysConstants.AppLaunch, mapOf(
                        "toyserviceid" to NXPApplicationConfigManager.getInstance()
                            .getServiceId(), "apppushflag" to NotificationManagerCompat.from(
                            applicationContext
                        ).areNotificationsEnabled().toString()
                    )
                )
            }
            .onFailure { exception ->
                val errorCode = (exception as NXPError).errorCode
                ToyLog.e(
                    Analytics.EVENT_KEYS,
                    "initializeEventKeys getEventInfo failed : errorCode is $errorCode"
                )
            }
    }

    /**
     * True only when the stored count for this GUID is exactly 0.
     */
    private fun isFirstPurchase(guid: String): Boolean {
        return NXToyCommonPreferenceController.getInstance().getPurchaseHistories(guid) == 0
    }

    private fun pushEventToStack(eventTitle: String, parameters: Map<String, Any>) {
        stackedEvent[eventTitle] = parameters
    }

    private fun sendStackedEvents(applicationContext: Context) {
        stackedEvent.forEach { (eventTitle, parameters) ->
            trackingEvent(applicationContext, eventTitle, parameters)
        }
    }

    private fun trackingFirstPurchaseEvent(
        applicationContext: Context,
        parameters: Map<String, Any>
    ) {
        // With no valid session the GUID "0" is used, so all signed-out purchases share one
        // first-purchase flag.
        var accountGUID = NXToySessionManager.getInstance().validSession?.userId
        if (accountGUID == null) {
            accountGUID = "0"
        }
        if (isFirstPurchase(accountGUID)) {
            val firstPurchase = NUIEventKeysConstants.FirstPurchase
            // Storing 1 marks the GUID as used. For example, a first PURCHASE for guid "0" sees 0,
            // sends 1stPurchase and writes 1; the next PURCHASE sees 1 and sends nothing.
            NXToyCommonPreferenceController.getInstance().setPurchaseHistories(accountGUID, 1)
            ToyLog.it(
                Analytics.EVENT_KEYS,
                NXPIntegrationTestCode.EventKeys,
                "trackingEvent. eventTitle : $firstPurchase"
            )
            providers?.forEach {
                it.trackingEvent(applicationContext, firstPurchase, parameters)
            }
        }
    }

    /**
     * Before initialization this only stores the intent, replacing any stored earlier. After
     * initialization it passes the intent, even a null one, to each provider.
     */
    fun deepLink(applicationContext: Context, deeplinkIntent: Intent?) {
        if (isInitialized.not()) {
            this.deeplinkIntent = deeplinkIntent
            return
        }
        providers?.forEach {
            it.deepLink(applicationContext, deeplinkIntent)
        }
    }

    /**
     * Queries the server only when the local count is 0, then stores the number of histories
     * returned. An account with 3 past purchases gets 3 and never fires 1stPurchase, while an
     * empty history leaves the count at 0.
     */
    fun setPurchaseHistories(guid: String) {
        if (isFirstPurchase(guid)) {
            // Runs on the IO dispatcher, so this returns before the count is updated, and a
            // PURCHASE tracked meanwhile still sees 0.
            CoroutineScope(Dispatchers.IO).launch {
                val sdkApi =
                    NXPStampApi.Sdk(NXPStampApi.SdkApi.PurchaseHistories(NUIStore.ticket, guid))
                val service = NXPStampApiService()

                service.purchaseHistories(sdkApi)
                    .onSuccess { result: NXPStampPurchaseHistoriesResponse ->
                        NXToyCommonPreferenceController.getInstance()
                            .setPurchaseHistories(guid, result.histories.size)
                    }.onFailure {
                        val error = it as NXPError
                        ToyLog.e(
                            Analytics.EVENT_KEYS,
                            "Get purchase histories failed : ${error.errorText} (${error.errorCode})"
                        )
                    }
            }
        }
    }

    fun setUserID(applicationContext: Context, userID: String) {
        if (userID.isBlank()) {
            ToyLog.dd("setUserID failed : userID is empty.")
            return
        }
        // Stored even before initialization, so getUserIdentifier returns it when the providers
        // are created.
        this.userID = userID
        providers?.forEach {
            it.setUserID(applicationContext, userID)
        }
    }

    @JvmOverloads
    fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any> = emptyMap()
    ) {
        if (eventTitle.isBlank()) {
            ToyLog.dd("trackingEvent failed : eventTitle is empty.")
            return
        }

        // Buffered events reach providers only once, when initializeEventKeys replays the stack.
        if (isInitialized.not()) {
            pushEventToStack(eventTitle, parameters)
            return
        }

        providers?.forEach {
            it.trackingEvent(applicationContext, eventTitle, parameters)
        }

        // Runs after the providers have received PURCHASE itself, so 1stPurchase follows it with
        // the same parameters.
        when (eventTitle) {
            NUIEventKeysConstants.Purchase -> {
                trackingFirstPurchaseEvent(applicationContext, parameters)
            }
        }
    }
}
