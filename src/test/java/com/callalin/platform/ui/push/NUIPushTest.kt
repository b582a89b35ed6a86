package com.callalin.platform.ui.push

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.localpush.NUILocalPushService
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.firebase.messaging.RemoteMessage
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport
import kr.co.callalin.npaccount.push.NPFcmMessagingService
import kr.co.callalin.npaccount.push.NPNotificationReceiver
import kr.co.callalin.npaccount.push.NPPushInitializeResult
import kr.co.callalin.npaccount.push.NPPushPolicies
import kr.co.callalin.npaccount.push.NPUserActivityReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.PushUpstreamRoutes
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/** Push jobs: FCM messages and tokens, policies, local push and push delay, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NUIPushTest {
    private lateinit var server: SdkStandInServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun start() {
        server = StandIn.start()
        // The app runs in the background, so pushes are shown by the SDK itself.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(emptyList())
    }

    @After
    fun stop() = server.close()

    private fun fcm(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what, check())
    }

    /** As a game starts: the facade initialised and a guest signed in. */
    private fun signedInGame(): Pair<NPAccount, Activity> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = StandIn.signedInGame(server, activity)
        return account to activity
    }

    private fun posted(title: String): Notification? =
        notifications.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }

    @Test
    fun fcmMessagePostsNotificationWithTitleGroupAndButtons() {
        val service = Robolectric.buildService(NPFcmMessagingService::class.java).get()
        service.onMessageReceived(fcm(
            "senderNPSN" to "1", "title" to "Raid tonight", "body" to "Join at 9", "group" to "events", "pushId" to "p-7",
            "extension" to """{"svcId":"77001","buttons":[{"title":"Open","action":1,"urls":{"playUrl":"game://raid"}},{"title":"Web","action":0,"urls":{"webUrl":"https://example.com"}}]}"""
        ))

        waitFor("notification posted") { posted("Raid tonight") != null }
        val notification = posted("Raid tonight")!!
        assertEquals("Join at 9", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("events", notification.group)
        assertEquals(listOf("Open", "Web"), notification.actions.map { it.title.toString() })
        // the receive is acknowledged to the push server
        waitFor("ack sent") { "POST /Push/sdk/push/ack" in server.received() }

        // a button opens through NUINotificationOpenActivity, which clears the notification
        val open = shadowOf(notification.actions[1].actionIntent).savedIntents.last()
        assertEquals(NUINotificationOpenActivity::class.java.name, open.component!!.className)
        Robolectric.buildActivity(NUINotificationOpenActivity::class.java, open).create()
        assertNull(posted("Raid tonight"))
    }

    @Test
    fun buttonWithAnActionThisSdkDoesNotHandleStillOpensThroughTheOpenActivity() {
        Robolectric.buildService(NPFcmMessagingService::class.java).get().onMessageReceived(fcm(
            "senderNPSN" to "1", "title" to "New feature", "body" to "b", "pushId" to "p-5",
            "extension" to """{"buttons":[{"title":"Later","action":9}]}"""
        ))

        waitFor("notification posted") { posted("New feature") != null }
        // a null intent in the array makes PendingIntent.getActivities throw on a device
        val opens = shadowOf(posted("New feature")!!.actions[0].actionIntent).savedIntents.toList()
        assertEquals(listOf(NUINotificationOpenActivity::class.java.name), opens.map { it?.component?.className })
    }

    @Test
    fun aTapDeliveredToTheOpenActivityThroughOnNewIntentClearsItsNotification() {
        Robolectric.buildService(NPFcmMessagingService::class.java).get().onMessageReceived(fcm(
            "senderNPSN" to "1", "title" to "Second tap", "body" to "b", "pushId" to "p-6",
            "extension" to """{"buttons":[{"title":"Web","action":0,"urls":{"webUrl":"https://example.com"}}]}"""
        ))
        waitFor("notification posted") { posted("Second tap") != null }

        val open = shadowOf(posted("Second tap")!!.actions[0].actionIntent).savedIntents.last()
        Robolectric.buildActivity(NUINotificationOpenActivity::class.java).create().newIntent(open)
        assertNull(posted("Second tap"))
    }

    @Test
    fun tappingAPushOpensTheAppAndAcknowledgesTheClick() {
        // the host's launcher activity
        val launcher = android.content.ComponentName(app, Activity::class.java)
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        Robolectric.buildService(NPFcmMessagingService::class.java).get()
            .onMessageReceived(fcm("senderNPSN" to "1", "title" to "Tap me", "body" to "b", "pushId" to "p-3", "google.message_id" to "m-3"))
        waitFor("notification posted") { posted("Tap me") != null }

        val tap = shadowOf(posted("Tap me")!!.contentIntent).savedIntent
        Robolectric.buildActivity(Activity::class.java, tap).setup()
        waitFor("click acknowledged") { "POST /Push/sdk/push/click" in server.received() }
    }

    @Test
    fun upstreamButtonGoesThroughTheReceiverAndJobToTheGameServer() {
        val upstream = PushUpstreamRoutes(server)
        Robolectric.buildService(NPFcmMessagingService::class.java).get().onMessageReceived(fcm(
            "senderNPSN" to "1", "title" to "Gift", "body" to "Claim it", "pushId" to "p-9",
            "extension" to """{"npsn":"1001","buttons":[{"title":"Claim","action":4,"urls":{"upUrl":"${server.urlOf("Push")}/upstream"}}]}"""
        ))
        waitFor("notification posted") { posted("Gift") != null }

        // the button is a broadcast: the receiver clears the notification and hands the press to the job service
        NUINotificationBroadcastReceiver().onReceive(app, shadowOf(posted("Gift")!!.actions[0].actionIntent).savedIntent)
        assertNull(posted("Gift"))
        val job = shadowOf(app.getSystemService(JobScheduler::class.java)).getPendingJob(18322)!!
        assertEquals(NUINotificationJobService::class.java.name, job.service.className)

        // what the job runs with its extras
        val message = NXPJsonUtil.fromObject(
            job.extras.getString(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE), NUINotificationMessage::class.java)!!
        val button = NXPJsonUtil.fromObject(
            job.extras.getString(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO), NUINotificationButtonInfo::class.java)!!
        NUINotificationActionExecutor(app).handleAction(message, button)
        waitFor("press posted") { upstream.presses().isNotEmpty() }
        assertEquals("Claim", upstream.presses()[0].get("name").asString)
        assertEquals("1001", upstream.presses()[0].get("npsn").asString)
    }

    @Test
    fun pushInitWithoutPlayServicesReportsItsErrorAndRegistersNothing() {
        val (account, activity) = signedInGame()
        val started = await<NPPushInitializeResult> { done -> account.pushInit(activity) { done(it) } }
        assertEquals(ConnectionResult.SERVICE_INVALID to NUIFcmUtil.GOOGLE_API_NOT_AVAILABLE, started.errorCode to started.errorText)
        assertEquals("", started.result.token)
        assertFalse("POST /Push/sdk/push/token" in server.received())
    }

    @Test
    fun newTokenIsRegisteredCachedAndRegisteredAgainForANewUser() {
        Robolectric.buildService(NPFcmMessagingService::class.java).get().onNewToken("fcm-token-1")
        waitFor("token registered") { "POST /Push/sdk/push/token" in server.received() }
        waitFor("registration cached") {
            NUIPushServiceImplV2().hasCache(app, "fcm-token-1", StandIn.TOKEN)
        }

        val again = await<NUIError> { done -> NUIPush.getInstance().registerPush(app, "fcm-token-1") { done(it) } }
        assertEquals(0, again.code)
        assertEquals(1, server.received().count { it == "POST /Push/sdk/push/token" })

        // another user signs in: the token is registered again for them
        NUIPush.getInstance().addSessionObserver(app)
        server.signIn(2002L, "tk-second")
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { userId = "2002"; nptoken = "tk-second"; type = NXToyLoginType.LoginTypeGuest.value })
        waitFor("registered for the new user") { server.received().count { it == "POST /Push/sdk/push/token" } == 2 }
        NUIPush.finalizer.finalize() // the observer must not outlive this test
    }

    @Test
    fun policyRoundTripAndNightNeedsAd() {
        val push = NUIPush.getInstance()
        fun set(ad: Boolean, night: Boolean) = await<NUIError> { done ->
            push.setPolicy(app, NUIPushPolicies(NUIPushPolicy("1", ad), NUIPushPolicy("2", night))) { done(it) }
        }
        fun get() = await<NUIPushPolicies?> { done -> push.getPolicy(app) { _, policies -> done(policies) } }!!

        assertEquals(0, set(ad = true, night = true).code)
        assertEquals(true to true, get().let { it.adPolicy?.enable to it.nightPolicy?.enable })

        // turning ads off while they were on turns night push off too
        assertEquals(0, set(ad = false, night = true).code)
        assertEquals(false to false, get().let { it.adPolicy?.enable to it.nightPolicy?.enable })

        // night push without ads is refused before any request
        val posts = server.received().count { it == "POST /Push/sdk/push/policy" }
        val refused = set(ad = false, night = true)
        assertEquals(NUIPushErrorCode.PushSettingNightPushViolation.value, refused.code)
        assertEquals(posts, server.received().count { it == "POST /Push/sdk/push/policy" })
    }

    @Test
    fun gamePushCategoryIsSavedAndReadBackThroughTheFacade() {
        val (account, _) = signedInGame()
        val saved = await<NXToyResult> { done ->
            account.setPushPolicy(NPPushPolicies().apply { setGamePolicyEnable("raid", true) }) { done(it) }
        }
        assertEquals(0, saved.errorCode)
        val read = await<NXToyResult> { done -> account.getPushPolicy { done(it) } } as NXToyGetPushPolicyResult
        assertEquals(true, read.result.policies.getGamePolicy("raid")?.enable)
    }

    @Test
    fun settingsScreenTogglesAdPush() {
        val push = NUIPush.getInstance()
        await<NUIError> { done -> push.setPolicy(app, NUIPushPolicies(NUIPushPolicy("1", false))) { done(it) } }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the host's policy manager: no other policies, push policies saved through NUIPush as NXPPolicyManager does
        val policies = object : PolicyManagerDelegate {
            override fun getPolicyListV2(context: Context, callback: Function2<in NUIError, in List<NXPPolicy>, Unit>) {
                callback(NUIError(0, ""), emptyList())
            }
            override fun setPushPolicy(context: Context, pushPolicies: NUIPushPolicies?, callback: Function1<in NUIError, Unit>?) {
                push.setPolicy(context, pushPolicies!!) { callback?.invoke(it) }
            }
            override fun getPolicyStatus(list: List<NXToyTerm>?, policy: NXPPolicy) = 1
            override fun getPolicyTermsListFromLoginTermsList(list: List<NXToyTerm>?, policy: NXPPolicy?) = emptyList<NXToyTerm>()
            override fun showPermissionNoticeDialog(activity: Activity, callback: Function1<in NUIError, Unit>) = Unit
            override fun getPhoneNumberAfterGrantPermission(activity: Activity, callback: Function2<in NUIError, in String, Unit>) = Unit
            override fun putEmailPolicy(email: String, callback: Function4<in NUIError, in Int, in Int, in Int, Unit>) = Unit
            override fun putPhoneNumberPolicy(phoneNumber: String, callback: Function4<in NUIError, in Int, in Int, in Int, Unit>) = Unit
            override fun deleteEmailPolicy(email: String, callback: Function4<in NUIError, in Int, in Int, in Int, Unit>) = Unit
            override fun deletePhoneNumberPolicy(phoneNumber: String, callback: Function4<in NUIError, in Int, in Int, in Int, Unit>) = Unit
        }
        val terms = object : TermsManagerDelegate {
            override fun agreeTermsWithoutUpdateToyToken(context: Context, list: List<NXToyTerm>?, callback: Function1<in NUIError, Unit>?) = Unit
            override fun showTermsAgreementFromPolicyDialog(activity: Activity, requiredTermsList: List<NXToyTerm>?, optionalTermsList: List<NXToyTerm>?, callback: Function1<in NUIError, Unit>) = Unit
        }
        push.showPushSettingDialog(activity, policies, terms, NXPAuthenticationEnvironment.values().first { it != NXPAuthenticationEnvironment.GAMANIA }, null, null)

        var list: RecyclerView? = null
        waitFor("ad push row shown") {
            list = activity.fragmentManager.findFragmentByTag("NUIAdInformationDialog")?.view?.findViewById(R.id.simpleListView)
            list?.adapter?.itemCount == 1 && list!!.getChildAt(0) != null
        }
        val switch = list!!.getChildAt(0).findViewById<CompoundButton>(R.id.onOffSwitch)!!
        assertFalse(switch.isChecked)
        switch.performClick()
        waitFor("ad push saved on") {
            await<NUIPushPolicies?> { done -> push.getPolicy(app) { _, p -> done(p) } }?.adPolicy?.enable == true
        }
    }

    @Test
    fun localPushFromJsonIsScheduledAndShownWhenItsAlarmFires() {
        val (account, activity) = signedInGame()
        fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
        NPAccountJNISupport.dispatchLocalPush(account, activity,
            """{"notificationID":42,"title":"${b64("Energy full")}","message":"${b64("Come back")}","meta":"${b64("{}")}","pushType":2}""")

        val command = shadowOf(app).nextStartedService
        Robolectric.buildService(NUILocalPushService::class.java, command).create().startCommand(0, 1)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitFor("alarm scheduled") { alarms.scheduledAlarms.isNotEmpty() }
        val alarm = alarms.scheduledAlarms.single()
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(NPNotificationReceiver::class.java.name, fired.component!!.className)
        assertNull(posted("Energy full"))

        NPNotificationReceiver().onReceive(app, fired)
        waitFor("local push shown") { posted("Energy full") != null }
        assertEquals("Come back", posted("Energy full")!!.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun delayedPushIsShownAtItsTimeoutOrWhenTheActivityChanges() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION)
        NUIUserActivitySharedPreference(app).apply {
            setEnableActivityDetection(true)
            setRequestActivityDetectionResult(true)
            setGrantedActivityDetection(true)
        }
        Robolectric.buildService(NPFcmMessagingService::class.java).get()
            .onMessageReceived(fcm("senderNPSN" to "1", "title" to "Later", "body" to "b", "useActivity" to "1"))

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.single()
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 50 * 60 * 1000)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(posted("Later"))

        val timeout: Intent = shadowOf(alarm.operation).savedIntent
        NPUserActivityReceiver().onReceive(app, timeout)
        waitFor("delayed push shown at its timeout") { posted("Later") != null }
        assertTrue(NUIUserActivitySharedPreference(app).pushInfoList.isEmpty())

        // the next delayed push is shown as soon as the user's activity changes, and its timeout is cancelled
        Thread.sleep(1100) // delayed pushes are keyed by the second they arrive
        Robolectric.buildService(NPFcmMessagingService::class.java).get()
            .onMessageReceived(fcm("senderNPSN" to "1", "title" to "Sooner", "body" to "b", "useActivity" to "1"))
        val second = alarms.scheduledAlarms.single { it.operation != alarm.operation }
        val transition = Intent().also {
            SafeParcelableSerializer.serializeToIntentExtra(
                ActivityTransitionResult(listOf(ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0L))),
                it, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        }
        NPUserActivityReceiver().onReceive(app, transition)
        waitFor("delayed push shown on activity change") { posted("Sooner") != null }
        assertFalse(alarms.scheduledAlarms.any { it.operation == second.operation })
    }

    @Test
    fun twoDelayedPushesInOneSecondAreBothKept() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION)
        NUIUserActivitySharedPreference(app).apply {
            setEnableActivityDetection(true)
            setRequestActivityDetectionResult(true)
            setGrantedActivityDetection(true)
        }
        listOf("First", "Second").forEach {
            Robolectric.buildService(NPFcmMessagingService::class.java).get()
                .onMessageReceived(fcm("senderNPSN" to "1", "title" to it, "body" to "b", "useActivity" to "1"))
            Thread.sleep(10)
        }
        assertEquals(2, NUIUserActivitySharedPreference(app).pushInfoList.size)
        assertEquals(2, shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.size)
    }

    @Test
    fun errorPaths() {
        // an empty token is refused without a request
        val empty = await<NUIError> { done -> NUIPush.getInstance().registerPush(app, "") { done(it) } }
        assertEquals(0, empty.code)
        // the push server refuses a registration without an NP token: nothing is cached, the error reaches the caller
        val refused = await<NUIError> { done -> NUIPushServiceImplV2().registerPush(app, "t-2", "") { done(it) } }
        assertEquals("invalid_request", refused.message)
        assertFalse(NUIPushServiceImplV2().hasCache(app, "t-2", ""))
        // a message without the SDK's sender key is not shown
        Robolectric.buildService(NPFcmMessagingService::class.java).get().onMessageReceived(fcm("title" to "Other"))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(posted("Other"))
    }
}
