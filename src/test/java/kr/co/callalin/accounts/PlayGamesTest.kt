package kr.co.callalin.accounts

import android.app.Activity
import android.os.Bundle
import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.google.android.gms.games.PlayGames
import kr.co.callalin.android.sns.google.NPGoogleGame
import kr.co.callalin.npaccount.auth.NXPProviderManager
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult
import kr.co.callalin.npaccount.sns.NXPGameCenterManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.StandIn
import sdkserver.StandIn.await

/** Google Play Games through NXPGameCenterManager and its NPGoogleGame plugin, on the Play Games stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayGamesTest {
    private lateinit var activity: Activity
    private val games get() = NXPGameCenterManager.getInstance()

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        (info.metaData ?: Bundle().also { info.metaData = it }).putString("com.callalin.platform.GoogleGameAppID", "1234567890")
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = NXPProviderManager::class.java.getDeclaredField("providers").apply { isAccessible = true }
        (field.get(NXPProviderManager.getInstance()) as MutableMap<*, *>).clear()
    }

    @After
    fun reset() = PlayGames.reset()

    @Test
    fun connectSignsInAndRecordsAchievementsAndScores() {
        NXPProviderManager.getInstance().addProvider(NPGoogleGame(activity))
        val refused = await<NXToyResult> { done -> games.connect(activity, done) }
        assertEquals(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.code, refused.errorCode)
        assertFalse(games.isConnected)

        PlayGames.signInAs("g-77", "Mia")
        assertEquals(0, await<NXToyResult> { done -> games.connect(activity, done) }.errorCode)
        assertTrue(games.isConnected)

        games.unlockAchievement(activity, "first-win")
        assertEquals(0, await<NXToyResult> { done -> games.incrementAchievementImmediate(activity, "ten-wins", 4, done) }.errorCode)
        val achievements = await<NXToyResult> { done -> games.loadAchievementData(activity, true, done) } as NXToyAchievementsResult
        assertEquals(listOf("first-win" to 0, "ten-wins" to 4),
            achievements.result.achievements.map { it.achievementID to it.currentSteps })

        assertEquals(0, await<NXToyResult> { done -> games.submitScoreImmediate(activity, "board-1", 420, done) }.errorCode)
        val score = await<NXToyResult> { done -> games.loadCurrentPlayerLeaderboardScore(activity, "board-1", 2, 0, done) } as NXToyLeaderboardScoreResult
        assertEquals(420L, score.result.score.rawScore)
        assertEquals("Mia", score.result.score.scoreHolderDisplayName)
    }

    /** initialize registers the plugin; the achievements screen answers once the host hands its result on. */
    @Test
    fun theAchievementsScreenAnswersAfterTheHostHandsOnItsResult() {
        val server = StandIn.start()
        val account = StandIn.signedInGame(server, activity)
        PlayGames.signInAs("g-77", "Mia")
        assertEquals(0, await<NXToyResult> { done -> account.connectGamePlatform(activity, done) }.errorCode)
        var shown: NXToyResult? = null
        account.showAchievement(activity) { shown = it }
        val screen = StandIn.waitFor { shadowOf(activity).nextStartedActivityForResult }
        account.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null)
        assertEquals(0, shown?.errorCode)
        server.close()
    }

    @Test
    fun withoutThePluginPlayGamesIsNotSupported() {
        assertEquals(90200, await<NXToyResult> { done -> games.connect(activity, done) }.errorCode)
        assertEquals(NXToyErrorCode.GOOGLE_NOT_CONNECTED.code, await<NXToyResult> { done -> games.loadAchievementData(activity, false, done) }.errorCode)
    }
}
