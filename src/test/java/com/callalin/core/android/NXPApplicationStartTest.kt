package com.callalin.core.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.callalin.core.preference.NXToyCommonPreferenceController
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NXPApplicationStartTest {

    @Test
    fun applicationStartRunsRegisteredCallbacksAndForwardsActivityLifecycle() {
        val application = RuntimeEnvironment.getApplication()
        // What Android does for the manifest's provider when the host's process starts (Robolectric does not).
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        assertSame(application, NXPApplicationManager.getInstance().applicationContext)
        // GameScaleSDKInitializer's start callback, which the provider loads, sets the user agent.
        assertTrue(NXToyCommonPreferenceController.getInstance().userAgent.startsWith(application.packageName + "/"))

        var started: Application? = null
        val callback = NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { started = it }
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(callback)
        assertSame(application, started)
        NXPApplicationLifeCycleManager.getInstance().removeApplicationLifeCycleCallbacks(callback)

        var created: Activity? = null
        val activityCallback = object : NXPActivityLifecycleCallbackAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                created = activity
            }
        }
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityCallback)
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(activityCallback)
        assertSame(activity, created)
    }
}
