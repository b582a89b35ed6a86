package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.service.NXPService
import com.callalin.core_ktx.service.games.NXPGames
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/** What the request layer does with server error bodies, expired tokens and lost connections. */
@RunWith(RobolectricTestRunner::class)
class ServerErrorPathsTest {
    private lateinit var server: SdkStandInServer

    @Before
    fun start() {
        server = StandIn.start()
    }

    @After
    fun stop() = server.close()

    private fun enter(ticket: String) = runBlocking {
        NXPStampApiService().enter(NXPStampApi.Sdk(NXPStampApi.SdkApi.Enter(ticket, "GOOGLE", "client-9", "com.game")))
    }

    @Test
    fun familyErrorBodiesBecomeNXPErrors() {
        val missing = await<NXPError?> { done -> NXPGames.getCloudSave("slot/9") { _, _, _, _, _, e -> done(e) } }!!
        assertEquals(SdkStandInServer.SDKAPI_NOT_FOUND, missing.errorCode)
        assertEquals("No cloud save slot/9", missing.errorDetail)
        val noTicket = enter("").exceptionOrNull() as NXPError
        assertEquals(401, noTicket.errorCode)
        assertEquals("invalid_ticket", noTicket.errorText)
    }

    @Test
    fun expiredSdkApiTokenIsRefreshedAndTheCallResent() {
        server.expireToken(StandIn.TOKEN)
        val error = await<NXPError?> { done -> NXPGames.getCloudSaveList { _, e -> done(e) } }
        assertNull(error)
        assertEquals(
            listOf("GET /InfaceSdkApi/user-meta/cloud-save/meta/list", "POST /InfaceSdkApi/use-case/auth-token/toy",
                "GET /InfaceSdkApi/user-meta/cloud-save/meta/list"),
            server.received()
        )
    }

    @Test
    fun expiredBoltTokenIsRenewedAndTheCallResent() {
        server.expireToken(StandIn.TOKEN)
        val reply = await<NXPResponse> { done ->
            NXPService.getCountry(5, 440, object : NXPNetworkCallback<NXPGetCountryResponse> {
                override fun onSuccess(result: NXPGetCountryResponse) = done(result)
                override fun onFailure(error: NXPError) = done(error)
            })
        } as NXPGetCountryResponse
        assertEquals(0, reply.errorCode)
        assertEquals("JP", reply.result!!.country)
        assertEquals(listOf("POST /Bolt/sdk/getCountry.nx", "POST /Bolt/sdk/createNPToken.nx", "POST /Bolt/sdk/getCountry.nx"), server.received())
    }

    @Test
    fun lostConnectionsAreRetriedUpToTheRequestsRetryCount() {
        server.dropNextConnections(2)
        assertEquals("client-9", enter("ticket-1").getOrThrow().clientId)
        assertEquals(3, server.received().size)

        server.dropNextConnections(3)
        assertEquals(NXPErrorCode.UNKNOWN_ERROR.code, (enter("ticket-1").exceptionOrNull() as NXPError).errorCode)
    }
}
