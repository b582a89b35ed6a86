package kr.co.callalin.accounts

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.android.NXPActivityResultManager
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.beanfun.NUIBeanfun
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Beanfun sign-in through the plugin's NXPSignIn: settings check, the Beanfun app's answer, user cancel. */
@RunWith(RobolectricTestRunner::class)
class BeanfunSignInTest {
    private var outcome: Any? = null
    private val listener = object : NXPProviderAuthenticationListener {
        override fun onSuccess(authenticationInfo: NXPProviderAuthenticationInfo) { outcome = authenticationInfo }
        override fun onFailure(error: NXPAuthError) { outcome = error }
    }

    private fun configure(clientId: String?) {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val meta = info.metaData ?: Bundle().also { info.metaData = it }
        if (clientId != null) {
            meta.putString("com.callalin.platform.BeanfunClientID", clientId)
            meta.putString("com.callalin.platform.BeanfunGameName", "Game")
        }
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
    }

    private fun installBeanfunApp() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val component = ComponentName("tw.com.beanfun.app", "tw.com.beanfun.app.GameLogin")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("beanfunapp") })
    }

    @Test
    fun withoutAClientIdSignInFails() {
        configure(null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NUIBeanfun(activity).signIn(activity, listener)
        assertEquals(AuthErrorCode.BeanfunInvalidClientId.value, (outcome as NXPAuthError).code)
    }

    @Test
    fun theBeanfunAppsTokenSignsInAndCancelIsReported() {
        configure("client-1")
        installBeanfunApp()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NUIBeanfun(activity).signIn(activity, listener)
        val launched = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Uri.parse("beanfunapp://gameLogin"), launched.intent.data)

        NXPActivityResultManager.onActivityResult(launched.requestCode, Activity.RESULT_OK,
            Intent().putExtra("openid_result_data", "{\"AccessToken\":\"bf-token\",\"ResultCode\":\"0\",\"ResultErrorMessage\":\"\"}"))
        val info = outcome as NXPProviderAuthenticationInfo
        assertEquals(NXToyLoginType.LoginTypeBeanfun.value, info.loginType)
        assertEquals("bf-token", String(info.passwordChars!!))

        NUIBeanfun(activity).signIn(activity, listener)
        val again = shadowOf(activity).nextStartedActivityForResult
        NXPActivityResultManager.onActivityResult(again.requestCode, Activity.RESULT_CANCELED, Intent())
        assertEquals(AuthErrorCode.UserCancel.value, (outcome as NXPAuthError).code)
    }
}
