package sdkserver

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server on a free port and points every ServerURL.<ServerType> setting (manifest
 * meta-data, as a host sets it) at it; signs a user in on both sides.
 */
object StandIn {
    const val NPSN = 1001L
    const val TOKEN = "tk-first"

    fun start(): SdkStandInServer {
        val server = SdkStandInServer(0)
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val meta = info.metaData ?: Bundle().also { info.metaData = it }
        NXPApplicationConfigInterface.ServerType.entries.forEach {
            meta.putString("com.callalin.platform.ServerURL.${it.name}", server.urlOf(it.name))
        }
        meta.putString("com.callalin.platform.ServiceID", "77001")
        meta.putString("com.callalin.platform.AnalyticsRegionHost", server.urlOf("NXLog"))
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        server.signIn(NPSN, TOKEN)
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { userId = NPSN.toString(); nptoken = TOKEN; type = NXToyLoginType.LoginTypeGuest.value })
        return server
    }

    /**
     * As a game starts: nobody signed in, `initialize`, then a guest sign-in through the facade (the server has
     * FacadeEndpoints and SignInEndpoints installed).
     */
    fun initializeAndSignInAsGuest(account: NPAccount, activity: Activity): ToyLoginResult {
        NXToySessionManager.getInstance().onUpdateUser(null)
        await<NXToyResult> { done -> account.initialize(activity) { done(it) } }
        val login = await<NXToyResult> { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done(it) } }
        check(login.errorCode == 0) { "guest sign-in: ${login.errorCode} ${login.errorText}" }
        return login as ToyLoginResult
    }

    /** A game on the stand-in: FacadeEndpoints and SignInEndpoints installed, then [initializeAndSignInAsGuest]. */
    fun signedInGame(server: SdkStandInServer, activity: Activity): NPAccount {
        FacadeEndpoints.install(server)
        SignInEndpoints.install(server, AccountsEndpoints.install(server))
        return NPAccount.getInstance(activity).also { initializeAndSignInAsGuest(it, activity) }
    }

    /** Runs a callback-style call and idles the main looper until its answer arrives. */
    fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var answer: Any? = Unset
        call { answer = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (answer === Unset && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        check(answer !== Unset) { "no answer" }
        @Suppress("UNCHECKED_CAST")
        return answer as T
    }

    /** Idles the main looper until [what] gives a value. */
    fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(5)
        }
        error("timed out")
    }

    /** A started host activity; the SDK's screens read their colour system from the host's theme. */
    fun hostActivity(): Activity {
        val host = Robolectric.buildActivity(Activity::class.java)
        host.get().setTheme(R.style.ToyTheme)
        return host.setup().get()
    }

    private object Unset
}
