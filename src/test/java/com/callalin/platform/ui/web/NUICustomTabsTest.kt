package com.callalin.platform.ui.web

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.browser.customtabs.CustomTabsService
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.android.NXPActivityResultManager
import com.callalin.core_ktx.core.networking.NXPError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NUICustomTabsTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun opensTheLinkInACustomTabsBrowserAndAnswersWhenTheUserComesBack() {
        val pm = shadowOf(activity.packageManager)
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        val tabs = ComponentName("org.example.browser", "org.example.browser.Tabs")
        pm.addServiceIfNotPresent(tabs)
        pm.addIntentFilterForService(tabs, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))

        var answer: NXPError? = null
        NUICustomTabs.showCustomTab(activity, "plcc.example/card", callback = { answer = it })

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("org.example.browser", started.intent.`package`)
        assertEquals("https://plcc.example/card", started.intent.dataString)
        assertNull(answer)

        NXPActivityResultManager.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, Intent())
        assertEquals(0, answer!!.errorCode)
    }

    @Test
    fun withoutACustomTabsBrowserTheCallerGetsAnError() {
        var answer: NXPError? = null
        NUICustomTabs.showCustomTab(activity, "https://plcc.example/card", callback = { answer = it })

        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code, answer!!.errorCode)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
