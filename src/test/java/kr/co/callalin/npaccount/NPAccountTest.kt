package kr.co.callalin.npaccount

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.util.Base64
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult
import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult
import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import sdkserver.FacadeEndpoints
import sdkserver.AccountsEndpoints
import sdkserver.SdkStandInServer
import sdkserver.SignInEndpoints
import sdkserver.StandIn
import sdkserver.StandIn.await

/** The host's side: an Activity gets the facade and calls its jobs, as a game does. */
@RunWith(RobolectricTestRunner::class)
class NPAccountTest {
    private lateinit var server: SdkStandInServer
    private lateinit var host: ActivityController<Activity>
    private lateinit var activity: Activity
    private lateinit var account: NPAccount
    private lateinit var facade: FacadeEndpoints

    @Before
    fun start() {
        server = StandIn.start()
        facade = FacadeEndpoints.install(server)
        host = Robolectric.buildActivity(Activity::class.java).setup()
        activity = host.get()
        account = NPAccount.getInstance(activity)
    }

    @After
    fun stop() = server.close()

    private fun signInAsGuest() = NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply {
        userId = StandIn.NPSN.toString(); nptoken = StandIn.TOKEN; type = NXToyLoginType.LoginTypeGuest.value
    })

    @Test
    fun initializeReachesTheStandInAndCallsBackWithTheServiceInfo() {
        signInAsGuest()
        val started = await<NXToyResult> { done -> account.initialize(activity) { done(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, started.errorCode)
        assertEquals(NXPAuthenticationEnvironment.TPA, account.authenticationEnvironment)

        val info = await<NXToyResult> { done -> account.getServiceInfo { done(it) } } as EnterToyResult
        assertEquals("Service 77001", info.result.service.title)
    }

    @Test
    fun initializeWithTheServerDownEndsInAnError() {
        signInAsGuest()
        server.dropNextConnections(10)
        val started = await<NXToyResult> { done -> account.initialize(activity) { done(it) } }
        assertNotEquals(NXToyErrorCode.SUCCESS.code, started.errorCode)
    }

    @Test
    fun nobodySignedInIsNotLoginedAndItsJobsAreRefusedLocally() {
        SignInEndpoints.install(server, AccountsEndpoints.install(server))
        NXToySessionManager.getInstance().onUpdateUser(null)
        val started = await<NXToyResult> { done -> account.initialize(activity) { done(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, started.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNotLogined.value, account.loginType)

        StandIn.initializeAndSignInAsGuest(account, activity)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, account.loginType)
        await<NXToyResult> { done -> account.signOut(activity) { done(it) } }
        assertEquals(NXToyLoginType.LoginTypeNotLogined.value, account.loginType)
        val sent = server.received().size
        val policy = await<NXToyResult> { done -> account.getPushPolicy { done(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, policy.errorCode)
        assertEquals(sent, server.received().size)
    }

    @Test
    fun checkMaintenanceAnswersPerGameServerAndNeedsASignedInUser() {
        facade.maintain("gs-2")
        signInAsGuest()
        val open = await<CheckMaintenanceResult> { done -> account.checkMaintenance("gs-1") { done(it) } }
        assertEquals(false, open.result.isMaintenance)
        val closed = await<CheckMaintenanceResult> { done -> account.checkMaintenance("gs-2") { done(it) } }
        assertEquals(true, closed.result.isMaintenance)

        NXToySessionManager.getInstance().onUpdateUser(null)
        val refused = await<CheckMaintenanceResult> { done -> account.checkMaintenance("gs-1") { done(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, refused.errorCode)
    }

    @Test
    fun settingsReachTheHostThroughTheFacade() {
        assertSame(account, NPAccount.getInstance())
        assertSame(activity, account.activity)
        assertEquals("77001", account.serviceId)
        assertEquals(NXToyCommonPreferenceController.getInstance().uuid, account.uuid)
    }

    @Test
    fun deviceNotificationStatusFollowsTheSystemSetting() {
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notifications.setNotificationsEnabled(false)
        var status: NPDeviceNotificationStatus? = null
        account.getDeviceNotificationStatus(activity) { status = it }
        assertEquals(NPDeviceNotificationStatus.Denied, status)

        // Opening the settings reports the status the user leaves there, once the game is back.
        account.openDeviceNotificationSettings(activity) { status = it }
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        notifications.setNotificationsEnabled(true)
        Robolectric.buildActivity(Activity::class.java).setup() // another activity in front does not count
        assertEquals(NPDeviceNotificationStatus.Denied, status)
        host.pause().resume()
        assertEquals(NPDeviceNotificationStatus.Authorized, status)
    }

    @Test
    fun deviceNotificationSettingsReportToTheHostRecreatedMeanwhile() {
        var status: NPDeviceNotificationStatus? = null
        account.openDeviceNotificationSettings(activity) { status = it }
        host.recreate()
        assertEquals(NPDeviceNotificationStatus.Authorized, status)
    }

    @Test
    fun thePermissionExplanationShowsTheGamesMessage() {
        SignInEndpoints.install(server, AccountsEndpoints.install(server))
        StandIn.initializeAndSignInAsGuest(account, activity)
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        account.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 7, "The camera reads QR codes.") { _, _, _ -> }
        assertEquals("The camera reads QR codes.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun theSessionAndGetUserInfoCarryTheSignInsNpaCodeAndTheHelpCentreWithNobodySignedInOpensItsPage() {
        SignInEndpoints.install(server, AccountsEndpoints.install(server))
        val login = StandIn.initializeAndSignInAsGuest(account, activity)
        assertEquals("NPA${login.result.npSN}", NXToySessionManager.getInstance().session.npaCode)
        val info = await<ToyLoginResult> { done -> account.getUserInfo { done(it as ToyLoginResult) } }
        assertEquals("NPA${login.result.npSN}", info.result.npaCode)

        await<NXToyResult> { done -> account.signOut(activity) { done(it) } }
        val closed = await<NXToyCloseResult> { done -> account.showHelpCenter(activity, emptyMap()) { done(it) } }
        assertEquals("ncs", closed.screenName)
        val btoken = Regex("btoken=([^&]+)").find(shadowOf(activity).nextStartedActivity.dataString!!)!!.groupValues[1]
        assertEquals("unknown", JSONObject(String(Base64.decode(btoken, Base64.DEFAULT))).getString("npacode"))
    }

    @Test
    fun cloudSaveThroughTheFacadeAndWithoutASignedInUser() {
        val put = await<NPPutCloudSaveResult> { done -> account.putCloudSave(activity, "slot/1", "level=7") { done(it) } }
        assertEquals(0, put.errorCode)
        assertEquals("slot/1", put.result!!.fileKey)
        val got = await<NPGetCloudSaveResult> { done -> account.getCloudSave(activity, "slot/1") { done(it) } }
        assertEquals("level=7", got.result!!.data)

        NXToySessionManager.getInstance().onUpdateUser(NXToySession())
        val refused = await<NPGetCloudSaveResult> { done -> account.getCloudSave(activity, "slot/1") { done(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, refused.errorCode)
    }
}
