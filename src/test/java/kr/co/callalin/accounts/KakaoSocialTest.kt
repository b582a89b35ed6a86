package kr.co.callalin.accounts

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.widget.Button
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.kakaogame.KGKakaoProfile
import com.kakaogame.KGLocalPlayer
import com.kakaogame.KGPlayer
import com.kakaogame.KGStandIn
import java.time.Duration
import kr.co.callalin.android.sns.kakao.NXPKakao
import kr.co.callalin.npaccount.auth.NXPProviderManager
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sdkserver.AccountsEndpoints
import sdkserver.KakaoEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/** Kakao social features through NXPKakaoSocialManager, on the Kakao Game SDK stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class KakaoSocialTest {
    private lateinit var server: SdkStandInServer
    private lateinit var kakao: KakaoEndpoints
    private lateinit var activity: Activity
    private val manager get() = NXPKakaoSocialManager.getInstance()

    @Before
    fun start() {
        server = StandIn.start()
        kakao = KakaoEndpoints.install(server)
        AccountsEndpoints.install(server)
        // Signed in with e-mail (a main provider) in Korea, where Kakao is offered.
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply {
            userId = StandIn.NPSN.toString(); nptoken = StandIn.TOKEN; type = NXToyLoginType.LoginTypeEmail.value
        })
        NXToyCommonPreferenceController.getInstance().setCountry("KR")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        KGStandIn.reset()
        NXPProviderManager.getInstance().addProvider(NXPKakao(activity))
    }

    @After
    fun stop() = server.close()

    private fun player(id: String, nickname: String) =
        KGLocalPlayer(id, KGKakaoProfile("mk-$id", nickname, "uuid-$id", null, null, true, 30, 30))

    @Test
    fun connectThenUserInfoAndFriends() {
        val before = await<NXPKakaoConnectionStatusResult> { done -> manager.getConnectionStatus(activity, done) }
        assertEquals(0, before.errorCode)
        assertFalse(before.result.isConnected)

        KGStandIn.signIn(player("p-mia", "Mia"), "kakao-token")
        KGStandIn.addFriend(KGPlayer("p-jun", KGKakaoProfile("mk-jun", "Jun", "uuid-jun", null, null, true, 30, 30)))
        KGStandIn.addFriend(KGPlayer("p-ann", KGKakaoProfile("mk-ann", "Ann", "uuid-ann", null, null, true, 30, 30)))
        kakao.link("p-jun", 2002L)

        var connected: NXPKakaoConnectionResult? = null
        manager.connect(activity) { connected = it }
        confirmLatestDialog { connected != null }
        assertEquals(0, connected!!.errorCode)
        assertEquals("p-mia", connected!!.result.playerId)
        assertEquals(StandIn.NPSN, connected!!.result.npsn)

        val after = await<NXPKakaoConnectionStatusResult> { done -> manager.getConnectionStatus(activity, done) }
        assertTrue(after.result.isConnected)
        val info = await<NXPKakaoUserInfoResult> { done -> manager.getUserInfo(activity, done) }
        assertEquals("Mia" to "mk-p-mia", info.result.nickname to info.result.memberKey)
        // Only friends linked to a game account are listed (Ann never connected).
        val friends = await<NXPKakaoFriendsResult> { done -> manager.getFriends(activity, done) }
        assertEquals(0, friends.errorCode)
        assertEquals(listOf("Jun" to 2002L), friends.result.friends.map { it.nickname to it.npsn })
    }

    @Test
    fun guildChatCreateAndJoin() {
        KGStandIn.signIn(player("p-mia", "Mia"), "kakao-token")
        var created: NXToyResult? = null
        manager.createGuildChat(activity, "group-1", "chat-1", "leader", "1001", "user-mia", "Mia", "tmpl-1") { created = it }
        // First use of the nickname in a guild chat: the user agrees.
        confirmLatestDialog { created != null }
        assertEquals(0, created!!.errorCode)

        KGStandIn.signIn(player("p-jun", "Jun"), "kakao-token-2")
        var joined: NXToyResult? = null
        manager.joinGuildChat(activity, "chat-1", "member", "2002", "user-jun") { joined = it }
        confirmLatestDialog { joined != null }
        assertEquals(0, joined!!.errorCode)
        assertEquals(listOf("p-mia", "p-jun"), kakao.guildChat("chat-1").members.keys.toList())
    }

    @Test
    fun withoutAKakaoPlayerNothingIsSent() {
        val info = await<NXPKakaoUserInfoResult> { done -> manager.getUserInfo(activity, done) }
        assertEquals(NXToyErrorCode.KAKAO_NOT_CONNECTED.code, info.errorCode)
        val joined = await<NXToyResult> { done -> manager.joinGuildChat(activity, "chat-1", "member", "1001", "user-mia", done) }
        assertEquals(NXToyErrorCode.KAKAO_NOT_CONNECTED.code, joined.errorCode)
        assertTrue(server.received().none { it.contains("Kakao") || it.contains("MemID") })
    }

    /** Waits for the SDK's popup, taps its positive button as the user would, then waits until done. */
    private fun confirmLatestDialog(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // A click within the swallow delay after the dialog opened is ignored, as a person's double tap is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<Button>(R.id.alert_btn_positive)!!.performClick()
        while (!done() && System.currentTimeMillis() < deadline + 10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }
}
