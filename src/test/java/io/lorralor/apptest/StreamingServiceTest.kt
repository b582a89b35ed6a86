package io.lorralor.apptest

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import io.lorralor.android.apptest.manager.NexonGSRTCManager
import io.lorralor.sharedmodule.datetime.Instant
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The streaming service; a class of its own, as surefire forks each class anew and so the tracker holds no other case's screen. */
@RunWith(RobolectricTestRunner::class)
class StreamingServiceTest {
    @Test
    fun aServiceStartedAfterTheLastScreenClosedEntersTheForegroundAndStops() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, BitmapDrawable(app.resources, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        MTKApplicationTracker.initialize(app, object : MTKApplicationTracker.TrackerCallback {
            override fun onForeground() {}
            override fun onBackground() {}
        })
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        NexonGSRTCManager.startRecording("cmd-1", Instant(System.currentTimeMillis() + 60_000)) {}
        NexonGSRTCManager.onActivityResult(shadowOf(screen.get()).nextStartedActivityForResult.requestCode, Activity.RESULT_OK, Intent())
        // the user leaves the app before the system creates the service
        screen.pause().stop().destroy()

        val service = Robolectric.buildService(NexonGSMTKService::class.java, shadowOf(app).nextStartedService).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
