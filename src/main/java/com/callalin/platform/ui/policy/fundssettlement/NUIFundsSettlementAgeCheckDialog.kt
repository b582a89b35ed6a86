/*
 * Collects a birth year and month from a date picker, asks the user to confirm it, then passes it
 * to a caller-supplied validation callback while a progress overlay is shown. A successful outcome
 * of 1 opens the item confirmation dialog, and 0 or 2 opens the parent consent dialog. Results
 * from those dialogs, and a cancel result from back or close, go through handleResult, which
 * notifies the listener and then dismisses this dialog. Item data comes from the Bundle built by
 * newInstance and is read in createView. createView also builds the Japanese-localized context
 * that supplies every string shown here.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIDatePickerDialog
import com.callalin.platform.ui.common.NUIDatePickerView
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.view.NUISettlementFundAgeCheckView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NUIFundsSettlementAgeCheckDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    /**
     * Full-size overlay that createView adds to the root view, hidden until showProgress is called
     * during validation.
     */
    override val progressView: NUIProgressBar by lazy { NUIProgressBar(activity).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        visibility = View.GONE
    } }

    // Context localized to Japanese, set in createView
    private lateinit var context: Context
    /**
     * -1 means no date has been picked yet; onConfirm does nothing while either value is below 1.
     */
    private var currentYear: Int = -1
    private var currentMonth: Int = -1
    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice: String = ""
    private var resultListener: ((NXToyResult) -> Unit)? = null
    /**
     * Gets a context and the birth string, then reports a result code, error text and an outcome
     * flag that validate branches on.
     */
    private var policyValidation: ((Context, birthYearMonth: String, result: (Int, String, Int) -> Unit) -> Unit)? = null
    private var policyTerms: List<NXToyTerm> = emptyList()

    /**
     * Every exit path goes through here, so the listener is told the result before the dialog is
     * dismissed.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }

    /**
     * The child dialog gets the same item data and policy terms, and its result is routed through
     * handleResult so this dialog closes as well.
     */
    private fun showSettlementFundItemConfirm() {
        NUIFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice).apply {
            setResultListener { result ->
                handleResult(result)
            }
            setPolicyTerms(policyTerms)
        }.showDialog(activity, "NUIFundsSettlementItemConfirmDialog")
    }

    fun setResultListener(listener: ((NXToyResult) -> Unit)) {
        resultListener = listener
    }

    fun setPolicyValidation(policyValidation: (Context, birthYearMonth: String, result: (Int, String, Int) -> Unit) -> Unit) {
        this.policyValidation = policyValidation
    }

    private fun validate() {
        // Digits are joined without padding, so 2010 and 3 give "20103", while 2010 and 11 give
        // "201011".
        val birthYearMonth = "${currentYear}${currentMonth}"
        showProgress()
        // invoke returns Unit, so the elvis branch runs only when no validation is set, which
        // hides the progress overlay at once.
        policyValidation?.invoke(activity, birthYearMonth) { nxToyResultCode, errorText, result ->
            hideProgress()
            if (nxToyResultCode == NXToyErrorCode.SUCCESS.code) {
                // A successful outcome other than 0, 1 or 2 only hides the progress overlay and
                // leaves this dialog open.
                when (result) {
                    1 -> { showSettlementFundItemConfirm() }
                    0, 2 -> { // 2는 0과 동일 (부모 동의 화면)
                        NUIFundsSettlementParentConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice).apply {
                            setResultListener { result ->
                                handleResult(result)
                            }
                            setPolicyTerms(policyTerms)
                        }.showDialog(activity, "NUIFundsSettlementParentConfirmDialog")
                    }
                }
            } else {
                // MainScope runs the toast on the main dispatcher, so the callback may be invoked
                // from any thread.
                MainScope().launch {
                    NUIToastUtil.show(activity, errorText, Toast.LENGTH_SHORT)
                }
            }
        } ?: hideProgress()
    }

    override fun onBackPressed() {
        // Reports a user-cancel result; the close button also ends up here through onBackPressed.
        handleResult(NXToyResult(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code, "user cancel", "user cancel"))
        super.onBackPressed()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return (inflater.inflate(R.layout.nui_settlement_fund_age_check_view, container, false) as NUISettlementFundAgeCheckView).run {
            addView(progressView)
            // Strings are read from this Japanese-localized context, which onConfirm also uses, so
            // createView must run before a confirm click.
            this@NUIFundsSettlementAgeCheckDialog.context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)
            // Missing arguments become empty strings or an empty list instead of null.
            itemName = arguments.getString(KEY_ITEM_NAME).orEmpty()
            itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST).orEmpty()
            totalPrice = arguments.getString(KEY_TOTAL_PRICE).orEmpty()

            // Title
            setTitle(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.npsettlementfund_title))
            // Description
            setDescriptionText(String.format(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.npsettlementfund_desc), itemName))

            // A confirm click goes to onConfirm, which ignores it until both year and month are
            // set.
            setConfirmButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.confirm), object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    onConfirm()
                }
            })
            setOnBirthDayEditTextClickListener(object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    // If the fragment is no longer attached to an activity, the click returns
                    // without opening a picker.
                    NUIDatePickerDialog.newInstance(activity ?: return)
                        .apply {
                            setDatePickerListener(object : NUIDatePickerView.NXPDatePickerListener {
                                override fun onConfirm(year: Int, month: Int) {
                                    // Picking a date stores it and enables confirm; cancelling the
                                    // picker keeps any earlier selection.
                                    currentYear = year
                                    currentMonth = month
                                    // Formats the picked year and month as integers for the
                                    // birthday field.
                                    setBirthDay(String.format(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.npsettlementfund_birthday), currentYear, currentMonth))
                                    setConfirmButtonEnabled(true)
                                }

                                override fun onCancel() {
                                }
                            })
                        }
                        .showDialog(activity, "NUIDatePickerDialog")
                }
            })
            setOnCloseButtonClickListener(object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    onBackPressed()
                }
            })
            this
        }
    }

    private fun onConfirm() {
        // Guards against confirming before a date is chosen, since both fields start at -1.
        if (currentYear < 1 || currentMonth < 1) return
        // Confirm
        val birthDay = String.format(context.getString(R.string.npsettlementfund_birthday_confirm_desc), currentYear.toString(), currentMonth.toString())

        // Choosing Yes starts validate; No has no listener and only closes the alert, so the
        // chosen date remains.
        NUIAlertDialog(activity).apply {
            setMessage(birthDay)
            setPositiveButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.yes), object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    validate()
                }
            })
            setNegativeButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.no), null)
        }.show()
    }

    /**
     * The terms are passed to a child dialog when it is created, so set them before confirmation
     * begins.
     */
    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    companion object {
        const val KEY_ITEM_NAME: String = "itemName"
        const val KEY_ITEM_DETAILS_LIST: String = "itemDetailsList"
        const val KEY_TOTAL_PRICE: String = "totalPrice"
        const val TAG: String = "NUIFundsSettlementAgeCheckDialog"

        /**
         * @param activity Dialog 부모 Activity
         * @param itemName 아이템 이름
         * @param itemDetailsList 아이템 목록
         * @param totalPrice 총 결제 금액 정보
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementAgeCheckDialog {
            return NUIFundsSettlementAgeCheckDialog().apply {
                val args = Bundle().apply {
                    // Stores the theme in the arguments under the key "android:theme" before the
                    // dialog is shown.
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_ITEM_NAME, itemName)
                    // Copied into an ArrayList because putStringArrayList accepts only that type.
                    putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
                    putString(KEY_TOTAL_PRICE, totalPrice)
                }
                arguments = args
            }
        }
    }
}
