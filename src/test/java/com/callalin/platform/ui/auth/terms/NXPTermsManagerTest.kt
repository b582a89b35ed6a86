package com.callalin.platform.ui.auth.terms

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.impl.NUIGDPRTerms
import com.callalin.platform.ui.auth.terms.view.NUIRichContentTermsAgreementDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsOfPolicyDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsView
import com.callalin.platform.ui.auth.terms.view.NXPTermsDialog
import com.callalin.platform.ui.model.NUIError
import java.time.Duration
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult
import kr.co.callalin.npaccount.auth.result.NXToyTermResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.TermsEndpoints

/** The terms jobs against the stand-in terms back end. */
@RunWith(RobolectricTestRunner::class)
class NXPTermsManagerTest {
    private lateinit var server: SdkStandInServer
    private lateinit var terms: TermsEndpoints
    private lateinit var activity: Activity
    private val manager get() = NXPTermsManager.getInstance()

    @Before
    fun start() {
        server = StandIn.start()
        terms = TermsEndpoints.install(server)
        // The platform UI reads the authentication environment through the bound service, as the start binds it.
        com.callalin.core_ktx.service.NXPService.bindService(kr.co.callalin.npaccount.services.NXPService.getInstance())
        terms.defineTerm(1, "Terms of service", false)
        terms.defineTerm(2, "Privacy policy", false)
        terms.defineTerm(3, "Night push", true)
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    private fun termsList(): List<NXToyTerm> {
        val result = StandIn.await<NXToyResult> { done ->
            manager.getTermsList(NXPAuthRequestCredential(StandIn.NPSN.toString(), StandIn.TOKEN)) { done(it) }
        }
        assertEquals(result.errorText, NXToyErrorCode.SUCCESS.code, result.errorCode)
        return (result as NXPTermsListByGameTokenResult).result.termsAgree
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theTermsDialogShowsTheServedTermsAndReturnsTheAgreedList() {
        val list = termsList()
        assertEquals(listOf(1, 2, 3), list.map { it.termID })
        assertTrue(list.all { it.isAgree == 0 })

        var answer: NXToyResult? = null
        var newToken: String? = null
        manager.show(activity, list, true, null, { answer = it }, { newToken = it })
        idle()

        val dialog = activity.fragmentManager.findFragmentByTag(NXPTermsDialog.TAG) as NXPTermsDialog
        val view = dialog.dialog!!.window!!.decorView.find(NUITermsView::class.java)
        assertEquals(setOf(1, 2, 3), view.termsItemListToMap.keys)
        // "Agree to all and start"
        val agreeAll = view.findButton(activity.getString(R.string.npterms_agree_all_and_start_btn))
        agreeAll.performClick()

        idleUntil { answer != null }
        val result = answer!!
        assertEquals(result.errorText, NXToyErrorCode.SUCCESS.code, result.errorCode)
        assertEquals(listOf(1, 1, 1), (result as NXToyTermResult).result.terms.map { it.isAgree })
        assertTrue(newToken!!.isNotEmpty())
        assertEquals(1, terms.answer(StandIn.NPSN, 3))
    }

    @Test
    fun afterANetworkFailureOnAgreeTheUserCanLeaveTheTermsDialog() {
        val list = termsList()
        var answer: NXToyResult? = null
        manager.show(activity, list, true, null, { answer = it }, null)
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag(NXPTermsDialog.TAG) as NXPTermsDialog
        val view = dialog.dialog!!.window!!.decorView.find(NUITermsView::class.java)

        // The network is gone when the user agrees: a toast asks to check it.
        server.close()
        view.findButton(activity.getString(R.string.npterms_agree_all_and_start_btn)).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.npres_check_network) }

        // The user backs out of the terms and confirms the cancel.
        dialog.onBackPressed()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.alert_btn_positive) != null }
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive)!!.performClick()
        idleUntil { answer != null }
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.code, answer!!.errorCode)
    }

    @Test
    fun thePolicyTermsAreAgreedThroughTheStandIn() {
        val loginTerms = termsList().onEach { if (it.termID != 3) it.isAgree = 1 }
        NXToySessionManager.getInstance().session.loginTermsList = loginTerms

        var answer: NUIError? = null
        manager.showTermsAgreementFromPolicyDialog(activity, listOf(NXToyTerm(termID = 3)), manager.loginTermsList) { error ->
            answer = error
        }
        idle()

        val dialog = activity.fragmentManager.findFragmentByTag("NUITermsOfPolicyDialog") as NUITermsOfPolicyDialog
        val root = dialog.dialog!!.window!!.decorView
        val recycler = root.findViewById<RecyclerView>(R.id.termsRecyclerView)!!
        idleUntil { recycler.adapter!!.itemCount == 2 }
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1000, 2000)
        // The header row, then the policy's one term, unchecked.
        val checkBox = recycler.getChildAt(1).findViewById<CheckBox>(R.id.checkBox)!!
        assertFalse(checkBox.isChecked)
        checkBox.performClick()
        idle()
        root.findViewById<Button>(R.id.filledButton)!!.performClick()

        idleUntil { answer != null }
        assertEquals(answer!!.message, NXToyErrorCode.SUCCESS.code, answer!!.code)
        assertEquals(1, terms.answer(StandIn.NPSN, 3))
        assertEquals(1, terms.answer(StandIn.NPSN, 1))
    }

    @Test
    fun theRichContentDialogAgreesToAllAndUpdatesTheCallersTerms() {
        val list = termsList()
        var answer: NXToyResult? = null
        var newToken: String? = null
        NUIGDPRTerms(manager).show(activity, list, true, null, { answer = it }, { newToken = it })
        idle()

        val dialog = activity.fragmentManager.findFragmentByTag(NUIRichContentTermsAgreementDialog.TAG) as NUIRichContentTermsAgreementDialog
        val root = dialog.dialog!!.window!!.decorView
        val rows = root.findViewById<RecyclerView>(R.id.termsRecyclerView)!!.adapter!!
        idleUntil { rows.itemCount == 4 }
        // The description, then the three terms.
        assertEquals(4, rows.itemCount)
        // "Agree to all and start"
        root.findViewById<Button>(R.id.filledButton)!!.performClick()

        idleUntil { answer != null }
        assertEquals(answer!!.errorText, NXToyErrorCode.SUCCESS.code, answer!!.errorCode)
        assertEquals(listOf(1, 1, 1), list.map { it.isAgree })
        assertTrue(newToken!!.isNotEmpty())
        assertEquals(1, terms.answer(StandIn.NPSN, 2))
    }

    @Test
    fun anUnagreedRequiredTermFailsTheChecksAndTheServersRefusalReachesTheListener() {
        val list = termsList()
        list.forEach { it.isAgree = if (it.optional == 1) 2 else 1 }
        assertTrue(manager.isAgreeAllRequiredTerms(list))
        assertTrue(manager.didCheckAllTerms(list))

        list.first { it.termID == 2 }.isAgree = 2
        assertFalse(manager.isAgreeAllRequiredTerms(list))
        assertFalse(manager.didCheckAllTerms(list))

        val refused = StandIn.await<NXToyAgreeTermResult> { done -> manager.agree(list, null, null) { done(it) } }
        assertEquals(TermsEndpoints.REQUIRED_TERMS_NOT_AGREED, refused.errorCode)
        assertEquals("Required term 2 is not agreed.", refused.errorText)
        assertEquals(0, terms.answer(StandIn.NPSN, 1))
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun <T : android.view.View> android.view.View.find(type: Class<T>): T {
        if (type.isInstance(this)) return type.cast(this)!!
        if (this is android.view.ViewGroup) {
            for (i in 0 until childCount) {
                runCatching { return getChildAt(i).find(type) }
            }
        }
        throw NoSuchElementException(type.simpleName)
    }

    private fun android.view.View.findButton(text: String): Button {
        val found = ArrayList<android.view.View>()
        findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.filterIsInstance<Button>().single()
    }
}
