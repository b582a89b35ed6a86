/*
 * Shows a purchase confirmation for a settlement-fund item, listing the detail lines and total
 * price passed in the fragment arguments, and reports the user's choice as an NXToyResult to a
 * listener set by the caller. Texts come from a context localized to Japanese, which createView
 * builds before any string lookup. Policy terms must be set before the view is created, because
 * createView reads them only once. Confirm opens a yes/no alert, and yes reports code 0 tagged
 * GetPolicyList. Close or back reports a user-cancel code, and every reported result dismisses
 * this dialog.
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
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundItemConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIFundsSettlementItemConfirmDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIFundsSettlementItemConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        /**
         * Packs the theme from getToyDefaultTheme and the item data into arguments so createView
         * can read them back. The list is copied into an ArrayList because Bundle stores string
         * lists only as ArrayList.
         */
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementItemConfirmDialog {
            val dialog = NUIFundsSettlementItemConfirmDialog()
            val args = Bundle()

            args.putInt("android:theme", getToyDefaultTheme(activity))
            args.putString(KEY_ITEM_NAME, itemName)
            args.putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
            args.putString(KEY_TOTAL_PRICE, totalPrice)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Japanese-localized context assigned in createView. Reading it earlier throws, so onConfirm
     * depends on the view having been built.
     */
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

    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    /**
     * Lazy, so the value is fixed at first read, which happens in createView after itemDetailsList
     * is filled. Example: items A and B give A and B on separate lines plus a trailing line break,
     * and an empty list gives a lone line break.
     */
    private val itemsString: String by lazy {
        itemDetailsList.joinToString("\n") + "\n"
    }
    private var totalPrice: String = ""
    private var policyTerms: List<NXToyTerm> = emptyList()

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): View {
        val settlementView = inflater.inflate(R.layout.nui_settlement_fund_item_confirm_view, group, false) as NUISettlementFundItemConfirmView

        context = NUILocaleManager.localizedContext(
            applicationContext,
            NXPLocale.LOCALE.JA_JP
        )

        // Missing arguments fall back to empty values instead of failing.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        settlementView.setTitle(context.getString(R.string.npsettlementfund_item_confirm_title))
        // The trailing line break from itemsString becomes part of the formatted detail text.
        settlementView.setItemDetailText(String.format(context.getString(R.string.npsettlementfund_item_confirm_name), itemsString))
        settlementView.setItemPriceText(String.format(context.getString(R.string.npsettlementfund_item_confirm_price), totalPrice))

        // Adds one link per term, and a click opens that term's detail by its termID. Terms set
        // after this runs are not shown.
        policyTerms.forEach { term ->
            settlementView.addTerm(term.title, object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    NXPTermsManager.getInstance().showTermsDetail(activity, term.termID)
                }
            })
        }

        settlementView.setOnConfirmButton(context.getString(R.string.npsettlementfund_item_purchase), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                onConfirm()
            }
        })

        // Closing reports a user cancel through handleResult, which also dismisses this dialog.
        settlementView.setOnCloseButtonClickListener(object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                val result = NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, "user cancel", "user cancel")
                handleResult(result)
            }
        })

        return settlementView
    }

    /**
     * Second confirmation step. The alert message is formatted from the item lines and the total
     * price, and only its yes button produces a success result.
     */
    private fun onConfirm() {
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(
            String.format(
                context.getString(R.string.npsettlementfund_item_confirm_desc),
                itemsString,
                totalPrice
            )
        )
        dialog.setPositiveButton(context.getString(R.string.yes), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                // Code 0 with empty messages is the success result, tagged with GetPolicyList.
                val result = NXToyResult(0, "", "")
                result.requestTag = NXToyRequestTag.GetPolicyList.value
                handleResult(result)
            }
        })
        // Passing null attaches no action here, so no result is reported and this dialog is not
        // dismissed.
        dialog.setNegativeButton(context.getString(R.string.no), null)
        dialog.show()
    }

    /**
     * Notifies the listener before dismissing. With no listener set, the result is dropped but the
     * dialog still closes.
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
     * Back reports the same user-cancel result as the close button and dismisses through
     * handleResult before the base back handling runs.
     */
    override fun onBackPressed() {
        handleResult(NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, "user cancel", "user cancel"))
        super.onBackPressed()
    }
}
