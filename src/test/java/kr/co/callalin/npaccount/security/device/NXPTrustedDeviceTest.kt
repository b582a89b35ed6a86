package kr.co.callalin.npaccount.security.device

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/** Trusted-device status through NXPTrustedDevice, against the stand-in's security use case. */
@RunWith(RobolectricTestRunner::class)
class NXPTrustedDeviceTest {
    private lateinit var server: SdkStandInServer

    @Before
    fun start() {
        server = StandIn.start()
    }

    @After
    fun stop() = server.close()

    private fun signedInAs(type: NXToyLoginType) =
        NXToySessionManager.getInstance().onUpdateUser(NXToySessionManager.getInstance().session.apply { this.type = type.value })

    @Test
    fun statusOfThisDeviceAndGuestsUnsupported() {
        signedInAs(NXToyLoginType.LoginTypeNXCom)
        val status = await<NXPTrustedDeviceStatusResult> { done -> NXPTrustedDevice.getInstance().requestStatus { done(it) } }
        assertEquals(0 to NXPTrustedDeviceStatus.REGISTERED, status.errorCode to status.result.status)

        signedInAs(NXToyLoginType.LoginTypeGuest)
        val guest = await<NXPTrustedDeviceStatusResult> { done -> NXPTrustedDevice.getInstance().requestStatus { done(it) } }
        assertEquals(9302 to NXPTrustedDeviceStatus.UNKNOWN, guest.errorCode to guest.result.status)
    }
}
