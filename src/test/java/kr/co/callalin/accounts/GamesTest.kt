package kr.co.callalin.accounts

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.games.NXPGames
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveListResult
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListener
import kr.co.callalin.npaccount.listener.convertResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkserver.AccountsEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/** Cloud saves and character meta info through the SDK's NXPGames, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class GamesTest {
    private lateinit var server: SdkStandInServer
    private val context get() = RuntimeEnvironment.getApplication()
    private val games get() = NXPGames.getInstance()

    @Before
    fun start() {
        server = StandIn.start()
        AccountsEndpoints.install(server)
    }

    @After
    fun stop() = server.close()

    @Test
    fun cloudSavePutGetListDelete() {
        val put = await<NUIError> { done -> games.putCloudSave(context, "slot/1", "level=7") { _, _, _, _, e -> done(e) } }
        assertEquals(0, put.code)
        val data = await<String?> { done -> games.getCloudSave(context, "slot/1") { _, _, d, _, _, _ -> done(d) } }
        assertEquals("level=7", data)
        val list = await<NPGetCloudSaveListResult> { done ->
            games.getCloudSaveList(context) { l, e -> NPGetCloudSaveListListener { done(it) }.convertResult(l, e) }
        }
        assertEquals(listOf("slot/1"), list.result.metaList.map { it.fileKey })
        val deleted = await<NUIError> { done -> games.deleteCloudSave(context, "slot/1") { _, _, _, _, e -> done(e) } }
        assertEquals(0, deleted.code)
    }

    @Test
    fun metaInfoSetGetListDelete() {
        val set = await<NXPGameMetaInfoResult> { done -> games.setMetaInfo(context, "w1", "c1", mapOf("level" to "7"), done) }
        assertEquals(0, set.errorCode)
        val got = await<NXPGameMetaInfoResult> { done -> games.getMetaInfo(context, "w1", "c1", done) }
        assertEquals("7", got.result.metaInfo.metaInfo["level"])
        val list = await<NXPGameMetaInfoListResult> { done -> games.getMetaInfoListByNpsns(context, listOf(StandIn.NPSN.toString()), done) }
        assertEquals("c1", list.result.contents[StandIn.NPSN.toString()]!!.single().characterId)
        assertEquals(0, await<Int> { done -> games.deleteMetaInfo(context, "w1", "c1") { done(it.errorCode) } })
        assertEquals(AccountsEndpoints.META_NOT_FOUND, await<NXPGameMetaInfoResult> { done -> games.getMetaInfo(context, "w1", "c1", done) }.errorCode)
    }

    @Test
    fun withoutASessionNothingIsSent() {
        NXToySessionManager.getInstance().onUpdateUser(NXToySession())
        val error = await<NUIError> { done -> games.getCloudSave(context, "slot/1") { _, _, _, _, _, e -> done(e) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, error.code)
        val meta = await<NXPGameMetaInfoResult> { done -> games.getMetaInfo(context, "w1", "c1", done) }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, meta.errorCode)
        assertNull(server.received().firstOrNull { it.contains("MetaInfo") || it.contains("cloud-save") })
    }
}
