package kr.co.callalin.npaccount.policy

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDatePickerDialog
import com.callalin.platform.ui.common.NUIDatePickerView
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlementAgeCheckDialog
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlementItemConfirmDialog
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlementParentConfirmDialog
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import java.time.Duration
import java.time.YearMonth
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.toy.listener.NPListener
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
import sdkserver.PoliciesEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.waitFor

/** Consent policies through NXPPolicyManager and the policy screens, against the stand-in policy back end. */
@RunWith(RobolectricTestRunner::class)
class NXPPolicyManagerTest {
    private lateinit var server: SdkStandInServer
    private lateinit var policies: PoliciesEndpoints
    private lateinit var activity: Activity
    private val manager get() = NXPPolicyManager.getInstance()

    @Before
    fun start() {
        server = StandIn.start()
        policies = PoliciesEndpoints.install(server)
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    /** NUIClickListener drops clicks within 300 ms of the last one. */
    private fun View.tap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified T> fragment(tag: String): T = waitFor { activity.fragmentManager.findFragmentByTag(tag) as T? }

    private fun tapAlertYes() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_positive)!!.tap()

    /** Opens the age check for one item and confirms the birth year and month the date picker gives. */
    private fun ageCheck(birth: YearMonth, listener: NPListener) =
        ageCheckAfter(birth) { manager.showFundsSettlement(activity, "Sword", listOf("Sword x1"), "500 JPY", listener) }

    private fun ageCheckAfter(birth: YearMonth, open: () -> Unit): NUIFundsSettlementAgeCheckDialog {
        open()
        val ageCheck = fragment<NUIFundsSettlementAgeCheckDialog>("NUIFundsSettlementAgeCheckDialog")
        waitFor { ageCheck.dialog?.findViewById<View>(R.id.etBirthDay) }.tap()
        val picker = fragment<NUIDatePickerDialog>("NUIDatePickerDialog").view as NUIDatePickerView
        picker.yearPicker.value = birth.year
        picker.monthPicker.value = birth.monthValue
        ((picker.getChildAt(1) as ViewGroup).getChildAt(1)).tap()
        ageCheck.dialog!!.findViewById<View>(R.id.btnConfirm)!!.tap()
        tapAlertYes()
        return ageCheck
    }

    @Test
    fun emailPolicyIsPutAndReadBackAndTheAdMessagePolicyIsListed() {
        policies.definePolicy(1, "Ad SMS")
        policies.definePolicy(2, "E-mail")

        val put = StandIn.await<NXToyResult> { done -> manager.putEmailPolicy("gamer@example.com", NPListener { done(it) }) }
        assertEquals(0, put.errorCode)
        val email = StandIn.await<NXToyResult> { done -> manager.getEmailPolicy(activity, NPListener { done(it) }) } as NXToyEmailPolicyResult
        assertEquals(1, email.result.isSubscription)
        assertEquals(1, email.result.policy.status)

        val ad = StandIn.await<NXPGetAdMessagePolicyResult> { done -> manager.getAdMessagePolicy(activity) { done(it) } }
        assertEquals("Ad SMS", ad.result.name)
        assertFalse(ad.result.enable)
    }

    @Test
    fun openApiPolicyDialogTogglesTheStateOnTheServer() {
        policies.definePolicy(PoliciesEndpoints.NEXON_OPEN_API, "Nexon Open API")
        // what the account service binds after entering (the dialog names the company by its environment)
        com.callalin.core_ktx.service.NXPService.bindService(NXPService.getInstance())
        NUINexonOpenApiPolicy().showPolicyDialog(activity, "Open API", "Share game records", manager)
        val dialog = fragment<DialogFragment>("NUINexonOpenApiPolicyDialog")
        val switch = waitFor { dialog.dialog?.findViewById<View>(R.id.box)?.takeIf { it.visibility == View.VISIBLE } }
            .findViewById<CompoundButton>(R.id.agreeSwitch)!!
        assertEquals("Share game records", dialog.dialog!!.findViewById<TextView>(R.id.label)!!.text.toString())
        assertFalse(switch.isChecked)

        switch.tap()
        waitFor { policies.status(StandIn.NPSN, PoliciesEndpoints.NEXON_OPEN_API).takeIf { it == 1 } }
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.alert_btn_positive) }
        assertTrue(switch.isChecked)

        val state = StandIn.await<NXToyResult> { done -> NPNexonOpenApiPolicy().getPolicy(activity) { done(it) } }
        assertTrue((state as NPNexonOpenApiPolicyResult).result!!.enable)
        val off = StandIn.await<NXToyResult> { done -> NPNexonOpenApiPolicy().setPolicy(activity, false, NPListener { done(it) }) }
        assertEquals(0, off.errorCode)
        assertEquals(2, policies.status(StandIn.NPSN, PoliciesEndpoints.NEXON_OPEN_API))
    }

    @Test
    fun fundsSettlementAgeCheckThenItemConfirmReturnsTheConsent() {
        policies.definePolicy(PoliciesEndpoints.FUNDS_SETTLEMENT, "Funds settlement")
        var result: NXToyResult? = null
        ageCheck(YearMonth.now().minusYears(30)) { result = it }

        val confirm = fragment<NUIFundsSettlementItemConfirmDialog>("NUIFundsSettlementItemConfirmDialog")
        assertEquals(1, policies.status(StandIn.NPSN, PoliciesEndpoints.FUNDS_SETTLEMENT))
        confirm.dialog!!.findViewById<View>(R.id.btnConfirm)!!.tap()
        tapAlertYes()

        assertEquals(0, waitFor { result }.errorCode)
        assertEquals(NXToyRequestTag.GetPolicyList.value, result!!.requestTag)
    }

    @Test
    fun theGameBuysOneItemByNameAndPriceOnlyWhereTheServiceHasTheFundsPolicy() {
        val account = StandIn.signedInGame(server, activity)
        val none = StandIn.await<NXToyResult> { done -> account.showSettlementFund(activity, "Sword", listOf("Sword x1"), "500 JPY") { done(it) } }
        assertEquals(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.code, none.errorCode)

        policies.definePolicy(PoliciesEndpoints.FUNDS_SETTLEMENT, "Funds settlement")
        var result: NXToyResult? = null
        val ageCheck = ageCheckAfter(YearMonth.now().minusYears(30)) { account.showSettlementFund(activity, "Shield", "300 JPY") { result = it } }
        assertTrue(ageCheck.dialog!!.findViewById<TextView>(R.id.tvDesc)!!.text.contains("Shield"))
        val confirm = fragment<NUIFundsSettlementItemConfirmDialog>("NUIFundsSettlementItemConfirmDialog").dialog!!
        assertTrue(confirm.findViewById<TextView>(R.id.tvItemPrice)!!.text.contains("300 JPY"))
        confirm.findViewById<View>(R.id.btnConfirm)!!.tap()
        tapAlertYes()
        assertEquals(0, waitFor { result }.errorCode)
        assertEquals("300 JPY", (result as NXToyFundsSettlementPolicyResult).result.itemPrice)
    }

    @Test
    fun policyErrorsReachTheCaller() {
        // The service uses no e-mail policy: the server refuses to register one.
        val put = StandIn.await<NXToyResult> { done -> manager.putEmailPolicy("gamer@example.com", NPListener { done(it) }) }
        assertEquals(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.code, put.errorCode)
        // Nor the Open API policy: enabling it is refused before any change is sent.
        val enable = StandIn.await<NXToyResult> { done -> NPNexonOpenApiPolicy().setPolicy(activity, true, NPListener { done(it) }) }
        assertEquals(NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code, enable.errorCode)
        assertFalse(server.received().any { it.contains("putNxOpenApiPolicy") })
    }

    @Test
    fun fundsSettlementCloseIsACancelAndAMinorsParentalRefusalADisagree() {
        policies.definePolicy(PoliciesEndpoints.FUNDS_SETTLEMENT, "Funds settlement")
        var result: NXToyResult? = null
        manager.showFundsSettlement(activity, "Sword", listOf("Sword x1"), "500 JPY") { result = it }
        val ageCheck = fragment<NUIFundsSettlementAgeCheckDialog>("NUIFundsSettlementAgeCheckDialog")
        waitFor { ageCheck.dialog?.findViewById<View>(R.id.closeBtn) }.tap()
        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, waitFor { result }.errorCode)

        result = null
        ageCheck(YearMonth.now().minusYears(12)) { result = it }
        val parent = fragment<NUIFundsSettlementParentConfirmDialog>("NUIFundsSettlementParentConfirmDialog")
        parent.dialog!!.findViewById<View>(R.id.btnNo)!!.tap()
        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.code, waitFor { result }.errorCode)
        assertEquals(2, policies.status(StandIn.NPSN, PoliciesEndpoints.FUNDS_SETTLEMENT))
    }

    @Test
    fun backOnAMinorsParentalConfirmIsACancel() {
        policies.definePolicy(PoliciesEndpoints.FUNDS_SETTLEMENT, "Funds settlement")
        var result: NXToyResult? = null
        ageCheck(YearMonth.now().minusYears(12)) { result = it }
        val parent = fragment<NUIFundsSettlementParentConfirmDialog>("NUIFundsSettlementParentConfirmDialog")
        parent.dialog!!.findViewById<View>(R.id.backBtn)!!.tap()
        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, waitFor { result }.errorCode)
    }
}
