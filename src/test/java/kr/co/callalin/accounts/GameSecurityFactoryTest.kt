package kr.co.callalin.accounts

import com.callalin.core.android.NXPApplicationStartProvider
import kr.co.callalin.npaccount.security.NPNgsFactory
import kr.co.callalin.npaccount.security.NXPNgsm
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.npaccount.setting.NPOptions
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The factory follows the client options: NGS-X first, then NGS-M, else none. */
@RunWith(RobolectricTestRunner::class)
class GameSecurityFactoryTest {
    @Test
    fun factoryPicksTheEnabledEngine() {
        NPNgsFactory.toString()
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        val options = NPOptionManager.getInstance()
        assertTrue(NPNgsFactory.createNexonGameSecurity()!!.javaClass.simpleName == "NPNgsx")
        options.setOptions(NPOptions().apply { setNgsxEnabled(false) })
        assertTrue(NPNgsFactory.createNexonGameSecurity() is NXPNgsm)
        options.setOptions(NPOptions().apply { setNgsxEnabled(false); setNgsmEnabled(false) })
        assertNull(NPNgsFactory.createNexonGameSecurity())
    }
}
