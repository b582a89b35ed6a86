package sdkserver

import android.os.Bundle
import android.os.Looper
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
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
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        server.signIn(NPSN, TOKEN)
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { userId = NPSN.toString(); nptoken = TOKEN })
        return server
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

    private object Unset
}
