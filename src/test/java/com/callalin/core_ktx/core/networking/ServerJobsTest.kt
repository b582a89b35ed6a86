package com.callalin.core_ktx.core.networking

import com.callalin.core.push.request.v2.NXToyGetPolicyRequest
import com.callalin.core.push.request.v2.NXToyPostPolicyRequest
import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core.requestpostman.NXPBoltRequestPostmanCache
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.operate.userconsent.NXPUserConsent
import com.callalin.core_ktx.push.NXPPush
import com.callalin.core_ktx.service.NXPService
import com.callalin.core_ktx.service.games.NXPGames
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/** One call per server job, through the SDK's own entry, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    private lateinit var server: SdkStandInServer

    @Before
    fun start() {
        server = StandIn.start()
    }

    @After
    fun stop() = server.close()

    private fun <T : com.callalin.core_ktx.core.networking.interfaces.NXPResponse> callback(done: (Any) -> Unit) =
        object : NXPNetworkCallback<T> {
            override fun onSuccess(result: T) = done(result)
            override fun onFailure(error: NXPError) = done(error)
        }

    @Test
    fun boltCountryTravelsEncrypted() {
        val reply = await<Any> { NXPService.getCountry(5, 450, callback<NXPGetCountryResponse>(it)) } as NXPGetCountryResponse
        assertEquals("KR", reply.result!!.country)
        assertEquals(410, reply.result!!.countryCode)
    }

    @Test
    fun cloudSavePutGetListDelete() {
        val put = await<Array<Any?>> { done -> NXPGames.putCloudSave("slot/1", "level=7") { g, k, _, _, e -> done(arrayOf(g, k, e)) } }
        assertEquals(listOf(StandIn.NPSN.toString(), "slot/1", null), put.toList())
        val got = await<Array<Any?>> { done -> NXPGames.getCloudSave("slot/1") { _, _, data, _, _, e -> done(arrayOf(data, e)) } }
        assertEquals(listOf("level=7", null), got.toList())
        val list = await<List<Map<String, String?>>> { done -> NXPGames.getCloudSaveList { metas, _ -> done(metas) } }
        assertEquals(listOf("slot/1"), list.map { it["fileKey"] })
        val deleted = await<Any?> { done -> NXPGames.deleteCloudSave("slot/1") { _, _, _, _, e -> done(e) } }
        assertNull(deleted)
        assertTrue(await<List<Map<String, String?>>> { done -> NXPGames.getCloudSaveList { metas, _ -> done(metas) } }.isEmpty())
    }

    @Test
    fun userConsentIsSentAndReadBack() = runBlocking {
        val guid = StandIn.NPSN.toString()
        val before = NXPUserConsent.getConsentPopupInfo("77001", "P1", guid, "KR", "ko_KR").getOrThrow()
        assertEquals(NXPUserConsentAgreementStatus.None, before.result.agreementStatus)
        NXPUserConsent.sendUserConsent("77001", guid, "P1", true).getOrThrow()
        assertEquals(NXPUserConsentAgreementStatus.Agree, NXPUserConsent.getUserConsent("77001", guid, "P1").getOrThrow().result.agreementStatus)
    }

    @Test
    fun pushTokenIsRegistered() {
        val reply = await<Any> { NXPPush.registerPush("fcm-token-1", StandIn.NPSN.toString(), callback<NXPEmptyResponse>(it)) }
        assertTrue(reply is NXPEmptyResponse)
        assertTrue(server.received().contains("POST /Push/sdk/push/token"))
    }

    @Test
    fun pushPolicyThroughLegacyPostman() {
        val postman = NXToyRequestPostman.getInstance()
        assertEquals(0, postman.postSyncRequest(NXToyPostPolicyRequest(mapOf("ad" to true), mapOf("raid" to false))).errorCode)
        val policies = postman.postSyncRequest(NXToyGetPolicyRequest("ko_KR")) as NXToyGetPolicyResult
        assertEquals(true, policies.push!!.policies!!["ad"]!!.enable)
        assertEquals(false, policies.kind!!.policies!!["raid"]!!.enable)
        val query = NXToyBoltRequest().apply { method = NXToyRequestMethod.GET; setMessageBody(mapOf("q" to "a b&c=d")) }.url
        assertTrue(query, query.endsWith("?q=a%20b%26c%3Dd"))
    }

    @Test
    fun cachedPostmanAnswersRepeatsFromItsCache() {
        val first = await<NXToyResult> { NXPBoltRequestPostmanCache.getInstance().postRequest(NXToyGetPolicyRequest("ko_KR"), "k", it::invoke) }
        val second = await<NXToyResult> { NXPBoltRequestPostmanCache.getInstance().postRequest(NXToyGetPolicyRequest("ko_KR"), "k", it::invoke) }
        assertTrue(first === second)
        assertEquals(1, server.received().size)
    }

    @Test
    fun stampEnterAnswersForTheClient() = runBlocking {
        val enter = NXPStampApiService().enter(NXPStampApi.Sdk(NXPStampApi.SdkApi.Enter("ticket-1", "GOOGLE", "client-9", "com.game")))
        assertEquals("client-9", enter.getOrThrow().clientId)
    }

    @Test
    fun stampEnterKeepsAClientIdWithAnAmpersand() = runBlocking {
        val enter = NXPStampApiService().enter(NXPStampApi.Sdk(NXPStampApi.SdkApi.Enter("ticket-1", "GOOGLE", "R&D client", "com.game")))
        assertEquals("R&D client", enter.getOrThrow().clientId)
    }

    @Test
    fun stampSubscriptionsTakeAMillisecondCancelDate() = runBlocking {
        server.routeFirst("Store", "GET", "/v1/subscriptions") {
            SdkStandInServer.Reply.ok(JsonParser.parseString("""{"subscriptions":[{"subscription_key":"sub-1","state":"CANCELED","cancel_date_ms":1700000000000}]}"""))
        }
        val reply = NXPStampApiService().subscriptions(NXPStampApi.Sdk(NXPStampApi.SdkApi.Subscriptions("ticket-1", StandIn.NPSN.toString())))
        assertEquals("1700000000000", reply.getOrThrow().subscriptions.single().cancelDateMs)
    }

    @Test
    fun cartCountsAddedItems() = runBlocking {
        NXPCart.setIncartApiKey("incart-key")
        val cartId = NXPCart().initCart("shop-1").getOrThrow().cartId
        NXPCart().addCartItem(cartId, listOf(mapOf("product_id" to "p1"), mapOf("product_id" to "p2"))).getOrThrow()
        assertEquals(2, NXPCart().getCartProductCount(cartId).getOrThrow().count)
    }
}
