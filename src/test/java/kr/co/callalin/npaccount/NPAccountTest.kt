package kr.co.callalin.npaccount

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import com.callalin.core.preference.NXToyCommonPreferenceController
import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** The host's side: an Activity gets the facade and calls its jobs, as a game does. */
@RunWith(RobolectricTestRunner::class)
class NPAccountTest {
    private lateinit var server: SdkStandInServer
    private lateinit var host: ActivityController<Activity>
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun start() {
        server = StandIn.start()
        host = Robolectric.buildActivity(Activity::class.java).setup()
        activity = host.get()
        account = NPAccount.getInstance(activity)
    }

    @After
    fun stop() = server.close()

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
}
