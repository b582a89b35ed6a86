package kr.co.callalin.accounts

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.google.gson.JsonParser
import com.kakaogame.KGKakaoProfile
import com.kakaogame.KGLocalPlayer
import com.kakaogame.KGPlayer
import com.kakaogame.KGStandIn
import kr.co.callalin.android.sns.kakao.NXPKakao
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport
import kr.co.callalin.npaccount.sns.result.NXToySnsResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/**
 * A game's Kakao sign-in by type and the Kakao token and friends through the facade (apart from KakaoSocialTest,
 * whose connect flow needs no facade instance: with one, its Kakao logout signs the stand-in's player out).
 */
@RunWith(RobolectricTestRunner::class)
class KakaoSignInTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun start() {
        server = StandIn.start()
        KGStandIn.reset()
        activity = StandIn.hostActivity()
        account = StandIn.signedInGame(server, activity)
        KGStandIn.signIn(KGLocalPlayer("p-mia", KGKakaoProfile("mk-mia", "Mia", "uuid-mia", null, null, true, 30, 30)), "kakao-token")
    }

    @After
    fun stop() = server.close()

    @Test
    fun loginByTypeSignsInTheKakaoPlayerAsLoginForKakaoDoes() {
        val login = await<NXToyResult> { done -> account.login(activity, NXToyLoginType.LoginTypeKakao.value) { done(it) } } as ToyLoginResult
        assertEquals(0, login.errorCode)
        val session = NXToySessionManager.getInstance().session
        assertEquals(NXToyLoginType.LoginTypeKakao.value to login.result.npSN.toString(), session.type to session.userId)
        // The game's own Kakao sign-in names the same player.
        val again = await<NXToyResult> { done -> account.loginForKakao(activity, "kakao-token", "") { done(it) } } as ToyLoginResult
        assertEquals(login.result.npSN, again.result.npSN)
    }

    @Test
    fun theKakaoTokenAndFriendsAnswerTheGame() {
        KGStandIn.addFriend(KGPlayer("p-jun", KGKakaoProfile("mk-jun", "Jun", "uuid-jun", null, null, true, 30, 30)))
        val tokens = await<NXToyResult> { done -> account.getSnsTokenList(activity) { done(it) } } as NXToySnsResult
        assertEquals("kakao-token", tokens.result[NXToyLoginType.LoginTypeKakao.value.toString()])
        // The engine reads the friends as the result's JSON.
        val friends = await<NXToyResult> { done -> NPAccountJNISupport.getFriends(account, NXToyLoginType.LoginTypeKakao.value, 0, "") { done(it) } }
        val list = JsonParser.parseString(friends.toString()).asJsonObject["result"].asJsonObject[NXPKakao.KEY_FRIEND_LIST].asJsonArray
        assertEquals(listOf("p-jun"), list.map { it.asJsonObject["KEY_ID"].asString })
    }
}
