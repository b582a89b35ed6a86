/*
 * Asks for agreement before a settlement-fund purchase, showing a description built from the item
 * name, and passes the outcome as an NXToyResult to a listener set by the caller. On yes it opens
 * NUIFundsSettlementItemConfirmDialog with the same item data and policy terms, then relays that
 * dialog's result through this dialog's listener. No reports a disagree code tagged GetPolicyList,
 * and close reports user cancel. The in-view back button also reports user cancel, through
 * onBackPressed. Texts come from a Japanese-localized context set up in createView.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundParentConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIFundsSettlementParentConfirmDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIFundsSettlementParentConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        /**
         * Uses the same argument keys and layout as the item dialog. The values are read back into
         * fields and handed on unchanged when yes is pressed.
         */
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementParentConfirmDialog {
            val dialog = NUIFundsSettlementParentConfirmDialog()
            val args = Bundle()

            args.putInt("android:theme", getToyDefaultTheme(activity))
            args.putString(KEY_ITEM_NAME, itemName)
            args.putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
            args.putString(KEY_TOTAL_PRICE, totalPrice)
            dialog.arguments = args
            return dialog
        }
    }

    private lateinit var context: Context
    private var resultListener: ((NXToyResult) -> Unit)? = null

    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Kept after createView because showSettlementFundItemConfirm passes these fields to the next
     * dialog.
     */
    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice: String = ""
    private var policyTerms: List<NXToyTerm> = emptyList()

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): View {
        val settlementView = inflater.inflate(
            R.layout.nui_settlement_fund_parent_confirm_view,
            group,
            false
        ) as NUISettlementFundParentConfirmView

        context = NUILocaleManager.localizedContext(
            applicationContext,
            NXPLocale.LOCALE.JA_JP
        )

        // Missing arguments become empty values.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        settlementView.setTitle(context.getString(R.string.npsettlementfund_minor_agree_title))
        // itemName is supplied as both format arguments.
        settlementView.setDescriptionText(String.format(context.getString(R.string.npsettlementfund_minor_agree_desc), itemName, itemName))

        settlementView.setYesButton(context.getString(R.string.yes), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                showSettlementFundItemConfirm()
            }
        })
        settlementView.setNoButton(context.getString(R.string.no), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                // Disagreement carries the GetPolicyList tag, just like the item dialog's success
                // result.
                val result = NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.code, "Not agree", "Not agree")
                result.requestTag = NXToyRequestTag.GetPolicyList.value
                handleResult(result)
                this@NUIFundsSettlementParentConfirmDialog.dismiss()
            }
        })

        settlementView.setOnCloseButtonClickListener(object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                val result = NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, "user cancel", "user cancel")
                handleResult(result)
            }
        })

        // The in-view back button shares the system back path, so both report user cancel.
        settlementView.setOnBackButtonClickListener(object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                onBackPressed()
            }
        })

        return settlementView
    }

    /**
     * This dialog stays shown while the item dialog is open. When the item dialog reports, its
     * result reaches this dialog's listener and this dialog is dismissed too. Policy terms are
     * read at click time, so terms set after createView still reach the item dialog.
     */
    private fun showSettlementFundItemConfirm() {
        val dialog = NUIFundsSettlementItemConfirmDialog.newInstance(
            activity,
            itemName,
            itemDetailsList,
            totalPrice
        )
        dialog.setResultListener { result ->
            handleResult(result)
        }
        dialog.setPolicyTerms(policyTerms)
        dialog.showDialog(activity, NUIFundsSettlementItemConfirmDialog.TAG)
    }

    /**
     * Calls the listener first, then dismisses. If no listener is set, the result is dropped.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    fun setResultListener(listener: (NXToyResult) -> Unit) {
        this.resultListener = listener
    }

    /**
     * Unlike close, this calls the listener directly rather than through handleResult, so dismiss
     * is not called here. Whether the dialog closes depends on what the base implementation does
     * next.
     */
    override fun onBackPressed() {
        val result = NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, "user cancel", "user cancel")
        resultListener?.invoke(result)
        super.onBackPressed()
    }
}
