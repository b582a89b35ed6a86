package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.networking.NXPError
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdkserver.StandIn

@RunWith(RobolectricTestRunner::class)
class NXPAuthTest {

    @Test
    fun issueWebTokenGivesTheSignedInUserAStateAndWebToken() {
        StandIn.start().use {
            val answer = StandIn.await<Any> { done ->
                NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
                    override fun onComplete(state: String, webToken: String) = done(state to webToken)
                    override fun onFailure(nxpError: NXPError) = done(nxpError)
                })
            }
            val (state, webToken) = answer as Pair<*, *>
            assertTrue(state.toString().isNotEmpty() && webToken.toString().startsWith("wt-${StandIn.NPSN}-"))
        }
    }
}
