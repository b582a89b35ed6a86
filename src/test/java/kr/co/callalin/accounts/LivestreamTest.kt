package kr.co.callalin.accounts

import android.os.Looper
import kr.co.callalin.npaccount.livestream.NXPLivestream
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Livestream events reach the game's listeners in order; the SDK's own error event does not. */
@RunWith(RobolectricTestRunner::class)
class LivestreamTest {
    @Test
    fun eventsReachRegisteredListenersAndCallsNeedAConnection() {
        val seen = mutableListOf<String>()
        NXPLivestream.registerEvent("a", NPLivestreamEventListener { seen += "a:" + it.result.eventName + "=" + it.result.body })
        NXPLivestream.registerEvent("b", NPLivestreamEventListener { seen += "b:" + it.result.eventName })
        NXPLivestream.registerEvent("b", null)
        NXPLivestream.registerSdkTargetEvent("mtk", NPLivestreamEventListener { seen += "sdk:" + it.result.eventName })

        NXPLivestream.eventListener.onMessage("chat", "{\"text\":\"hi\"}")
        NXPLivestream.sdkTargetListener.onMessage("mtk", "{}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a:chat={\"text\":\"hi\"}", "sdk:mtk"), seen)

        // Without the IM service (not initialized) subscribing is refused and nothing is sent.
        assertEquals(0, NXPLivestream.subscribe("stream-1", "{}"))
    }
}
