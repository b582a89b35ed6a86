/*
 * Shows a terms-agreement dialog that lists the terms needing consent under header descriptions
 * and lets the user either agree to what they checked or check everything and agree. Clicks go to
 * one shared handler, which hands the agreement to a view model that this dialog creates and owns.
 * One property-change observer routes every view-model update back to the UI: list contents,
 * button states, progress, alerts, web pages, parental identity verification and the final result.
 * A result reaches the Callback through dispatchSuccessResult or dispatchFailureResult, each of
 * which clears the callback and dismisses the dialog. The order matters: newInstance sets
 * termsList before onViewCreated registers the observer and initializes the view model,
 * onDestroyView unregisters it, and onDestroy clears the view model.
 */
package com.callalin.platform.ui.auth.terms.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

class NUIRichContentTermsAgreementDialog :
    NUIDialogBase(),
    NUIProgressView<NUIProgressBar> {

    companion object {
        const val TAG = "NUIRichContentTermsAgreementDialog"
        /**
         * Argument keys. The value stored under KEY_ALERT_WHEN_CANCEL is read back in
         * onViewCreated and decides what the back path does.
         */
        private const val KEY_ALERT_WHEN_CANCEL = "nxpAlertWhenCancel"
        private const val KEY_TICKET = "nxpTicketKey"

        /**
         * Create a new instance of NUIRichContentTermsAgreementDialog.
         *
         * @param activity             The calling activity.
         * @param termsList            List of terms to accept.
         * @param alertWhenCancel      If true, an alert dialog will appear when the user cancels the terms agreement process.
         * @param ticketKey            Determine the ticketKey of the fragment
         * @return A new instance of NUIRichContentTermsAgreementDialog.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            termsList: List<NXToyTerm>,
            alertWhenCancel: Boolean,
            ticketKey: String?,
        ): NUIRichContentTermsAgreementDialog {
            val dialog = NUIRichContentTermsAgreementDialog()
            val arguments = Bundle()
            // The theme id goes into the arguments bundle along with the two flags.
            arguments.putInt("android:theme", getToyDefaultTheme(activity))
            arguments.putBoolean(KEY_ALERT_WHEN_CANCEL, alertWhenCancel)
            // A null ticket is stored as an empty string, so the bundle always holds a String
            // under this key.
            arguments.putString(KEY_TICKET, ticketKey ?: "")
            dialog.arguments = arguments
            // termsList is kept in a field rather than in the arguments, so it reaches
            // onViewCreated only through this factory.
            dialog.termsList = termsList
            return dialog
        }
    }

    /**
     * Since callback is set to null after its first use, at most one of these methods is called
     * once for each dialog, through the shown dispatch methods.
     */
    interface Callback {
        fun onComplete(terms: List<NXToyTerm>, ticketKey: String?)
        fun onFailure(error: NUIError)
    }

    /**
     * Created together with the dialog, outlives the view, and is cleared only in onDestroy.
     */
    private val termsViewModel = NUITermsAgreementViewModel()

    /**
     * Null before createView and after onDestroyView. Every UI access uses ?., so property events
     * that arrive then change nothing.
     */
    private var binding: NuiRichContentTermsAgreementViewBinding? = null
    private var termsList = listOf<NXToyTerm>()
    private var alertWhenCancel = false

    var callback: Callback? = null

    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    private val termsAdapter = NUITermsAdapter()

    /**
     * Resolved on first use, then reused for every localized string in the dialog, including those
     * in alerts and toasts.
     */
    private val localizedContext: Context by lazy { NUILocaleManager.localizedContext(applicationContext) }

    /**
     * Fills its parent and starts hidden. createView adds it on top of the layout root, and
     * showProgress and hideProgress toggle it.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    /**
     * One error object serves both cancel paths: back with no alert, and confirming the cancel
     * alert. The localized message fills both text fields of NUIError.
     */
    private val cancelError by lazy {
        localizedContext.getString(R.string.npres_logincancel).let { errorMessage ->
            NUIError(NXToyErrorCode.LOGIN_USER_CANCELED.code, errorMessage, errorMessage)
        }
    }

    /**
     * One listener serves the title bar's close button and both bottom buttons, and chooses the
     * branch by view id.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> {
                    // Routed through onBackPressed so that the progress guard and the optional
                    // cancel alert also apply to the close button.
                    onBackPressed()
                }
                R.id.outlinedButton -> {
                    // Input stays disabled until isInProgress turns false, when the observer calls
                    // setUserInteractionEnabled(true).
                    setUserInteractionEnabled(false)
                    termsViewModel.agree()
                }
                R.id.filledButton -> {
                    // If the view model has no list yet, the tap is ignored.
                    val list = termsViewModel.listOfRequiringConsent.get() ?: return
                    // Every listed item is marked checked before the flag is read. If the view
                    // model still reports that a required term is missing, the user gets a toast
                    // and no agreement is sent.
                    list.forEach {
                        it.checked = true
                    }
                    if (termsViewModel.didAgreeAllRequiringTerms.get()) {
                        setUserInteractionEnabled(false)
                        termsViewModel.agree()
                    } else {
                        showToast(localizedContext.getString(R.string.need_terms_agree))
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * This observer watches property changes and updates the UI accordingly.
     * It handles various types of data including Boolean, List, Pair, and custom objects.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        // Picks the branch by the identity of the observable that changed. The safe casts fall
        // back to false or to an empty list when a value is missing.
        override fun onPropertyChanged(observable: Observable?, i: Int) {
            when (observable) {
                termsViewModel.didAgreeAllRequiringTerms -> {
                    // Example: when the flag becomes true, the start button is enabled. When it
                    // becomes null or false, the button is disabled.
                    binding?.outlinedButton?.isEnabled = (observable as? ObservableBoolean)?.get() ?: false
                }
                termsViewModel.headerDescriptionList -> {
                    val list = (observable as? ObservableField<*>)?.get()
                    // The header strings fill the first section of the shared RecyclerView, and
                    // the terms fill the section after it through the ConcatAdapter.
                    simpleHeaderAdapter.submitList((list as? List<String>).orEmpty())
                }
                termsViewModel.listOfRequiringConsent -> {
                    val list = (observable as? ObservableField<*>)?.get()
                    termsAdapter.submitList((list as? List<NUIObservableTermsItem>).orEmpty())
                }
                // The pair is (webToken, state) in that order, as the view model sets it. It maps to
                // the page's webToken and state in verifyParentalIdentity.
                termsViewModel.iivRequestParameter -> {
                    (observable as? ObservableField<*>)?.get()?.let { pair ->
                        verifyParentalIdentity((pair as Pair<String, String>).first, pair.second)
                    }
                }
                // The terms layout stays hidden from onViewCreated until the view model sets this
                // flag to true.
                termsViewModel.termsViewVisible -> {
                    if ((observable as? ObservableBoolean)?.get() == true) {
                        binding?.termsVisibleLayout?.visibility = View.VISIBLE
                    } else {
                        binding?.termsVisibleLayout?.visibility = View.GONE
                    }
                }
                // The event carries its own result handler. Confirm answers true, while the
                // negative button or cancelling the alert answers false.
                termsViewModel.parentalIVConfirmDialogEvent -> {
                    (observable as? ObservableField<NUITermsAgreementViewModel.ViewModelEvent<Boolean>>)?.get()?.let { event ->
                        NUIAlertDialog(activity).apply {
                            setMessage(localizedContext.getString(R.string.npres_guardian_verification_alert_message))
                            setPositiveButton(localizedContext.getString(R.string.confirm)) {
                                event.onResult(true)
                            }
                            setNegativeButton(localizedContext.getString(R.string.npres_cancel)) {
                                event.onResult(false)
                            }
                            setOnCancelListener { event.onResult(false) }
                            show()
                        }
                    }
                }
                // When progress ends, input is re-enabled whatever the outcome.
                // setUserInteractionEnabled still keeps the start button tied to the agreement
                // flag.
                termsViewModel.isInProgress -> {
                    if ((observable as? ObservableBoolean)?.get() == true) {
                        showProgress()
                    } else {
                        hideProgress()
                        setUserInteractionEnabled(true)
                    }
                }
                termsViewModel.error -> {
                    (observable as? ObservableField<NUIError>)?.get()?.let { error ->
                        when {
                            // A network error only shows a toast and leaves the dialog open for
                            // another try. Any other error ends the dialog through onFailure.
                            NXPNetworkUtil.isNetworkError(error.code) -> showToast(localizedContext.getString(R.string.npres_check_network))
                            else -> dispatchFailureResult(error)
                        }
                    }
                }
                // The pair is (agreed terms, ticket key), and it is forwarded unchanged to
                // onComplete.
                termsViewModel.agreementResult -> {
                    (observable as? ObservableField<*>)?.get()?.let { pair ->
                        dispatchSuccessResult((pair as Pair<List<NXToyTerm>, String>).first, pair.second)
                    }
                }
                // A tapped link inside a term opens in a separate web page, and this dialog stays
                // open behind it.
                termsViewModel.clickedLinkUrl -> {
                    (observable as? ObservableField<String>)?.get()?.let { url ->
                        showWeb(url)
                    }
                }
                else -> Unit
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflated through data binding without attaching, so the returned root can be given to
        // the dialog base.
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_rich_content_terms_agreement_view, container, false)
        val view = binding?.root
        // The progress bar is added only when the root is a ViewGroup. Being added last, it is
        // drawn above the content.
        if (view is ViewGroup) {
            view.addView(progressView)
        }
        return view as View
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read here instead of in newInstance, so onBackPressed sees the value that was stored in
        // the arguments.
        alertWhenCancel = arguments.getBoolean(KEY_ALERT_WHEN_CANCEL, false)
        binding?.apply {
            // add observer
            termsViewModel.apply {
                // The observer is registered before initialize, so any property change that
                // initialize makes is delivered to the UI at once.
                didAgreeAllRequiringTerms.addOnPropertyChangedCallback(propertyChangeObserver)
                headerDescriptionList.addOnPropertyChangedCallback(propertyChangeObserver)
                listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
                isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
                error.addOnPropertyChangedCallback(propertyChangeObserver)
                agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
                clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
                clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)
                iivRequestParameter.addOnPropertyChangedCallback(propertyChangeObserver)
                termsViewVisible.addOnPropertyChangedCallback(propertyChangeObserver)
                parentalIVConfirmDialogEvent.addOnPropertyChangedCallback(propertyChangeObserver)
            }

            // hide terms view
            termsVisibleLayout.visibility = View.GONE

            // initialization
            termsViewModel.initialize(
                applicationContext = applicationContext,
                authenticationEnvironment = NXPService.getAuthenticationEnvironment(),
                country = NUILocaleManager.getCountry(),
                signUpTermsList = termsList,
                subListOfRequiringConsent = termsList,
                termsFilter = NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN,
            )

            // set databinding
            viewModel = termsViewModel

            // set titleBar
            headerView.commonTitleBarInfo = NUICommonTitleBarInfo(
                title = localizedContext.getString(R.string.npterms_terms_header),
                backButtonVisibility = View.INVISIBLE,
                clickListener = clickHandler,
            )

            // setup terms recyclerview
            termsRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // The header rows come first, then the term rows, in one vertical list.
            termsRecyclerView.adapter = ConcatAdapter(simpleHeaderAdapter, termsAdapter)

            // setup buttons
            outlinedButton.text = localizedContext.getString(R.string.npterms_start_btn)
            // Both buttons share clickHandler with the close button, and it tells them apart by
            // id.
            outlinedButton.setOnClickListener(clickHandler)
            filledButton.text = localizedContext.getString(R.string.npterms_agree_all_and_start_btn)
            filledButton.setOnClickListener(clickHandler)

            // Automatically fit the size when setAutoSizeTextTypeUniformWithConfiguration
            try {
                // The text shrinks from 14 sp down to 3 sp in 1 sp steps to fit the button. A
                // failure is only logged, so the rest of the setup still runs.
                filledButton.setAutoSizeTextTypeUniformWithConfiguration(
                    3, // min
                    14, // max
                    1, // step granularity
                    TypedValue.COMPLEX_UNIT_SP,
                )
            } catch (throwable: Throwable) {
                ToyLog.e(Policy.TERMS, "setAutoSizeTextTypeUniformWithConfiguration failed. error:${throwable.message}")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        // After this point the binding is gone and the observer is detached from every property,
        // so view-model updates no longer reach this dialog until a new view registers again.
        super.onDestroyView()
        // release binding
        binding = null
        // remove observer
        termsViewModel.didAgreeAllRequiringTerms.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.headerDescriptionList.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.iivRequestParameter.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.termsViewVisible.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.parentalIVConfirmDialogEvent.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        // Clears the view model this dialog owns before the base class tears down.
        termsViewModel.onCleared()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back does nothing while progress is showing, so an agreement request in flight cannot be
        // cancelled this way.
        if (isShowingProgress()) {
            return
        }
        // Example: with alertWhenCancel true, back opens the confirm alert. Confirming ends with
        // cancelError, and the negative button leaves the terms dialog open.
        if (alertWhenCancel) {
            showCancelConfirmAlert()
        } else {
            dispatchFailureResult(cancelError)
        }
    }

    private fun dispatchFailureResult(error: NUIError) {
        // The callback is called, then set to null, then the dialog is dismissed. A second
        // dispatch afterwards only calls dismiss again.
        callback?.onFailure(error)
        callback = null
        dismiss()
    }

    private fun dispatchSuccessResult(successTermsList: List<NXToyTerm>, ticketKey: String) {
        callback?.onComplete(successTermsList, ticketKey)
        callback = null
        dismiss()
    }

    /**
     * The enabled state of the terms container and both buttons is toggled. The start button is
     * re-enabled only while all required terms are agreed.
     */
    private fun setUserInteractionEnabled(isEnabled: Boolean) {
        // Example: with isEnabled true and required terms not yet all agreed, the container and
        // the agree-all button become enabled while the start button stays disabled.
        binding?.termsVisibleLayout?.isEnabled = isEnabled
        binding?.filledButton?.isEnabled = isEnabled
        binding?.outlinedButton?.isEnabled = isEnabled && termsViewModel.didAgreeAllRequiringTerms.get()
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        // Toasts use the application context rather than the localized one. The message text is
        // already localized by the caller.
        NXToastUtil.show(applicationContext, message, duration)
    }

    private fun showCancelConfirmAlert() {
        NUIAlertDialog(activity).apply {
            setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg))
            setPositiveButton(localizedContext.getString(R.string.confirm), object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dispatchFailureResult(cancelError)
                }
            })
            // A null listener means the negative button only closes the alert, and the terms
            // dialog stays open.
            setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
            show()
        }
    }

    private fun showWeb(url: String) {
        NUIWeb.showWeb(activity, NUIWebInfo(url, false), true, null)
    }

    /**
     * Opens verification for the PARENT target. A returned key is passed to the view model through
     * setIIVKey, and a failure ends this dialog with that error through dispatchFailureResult.
     */
    private fun verifyParentalIdentity(url: String, ci: String) {
        NUIInsignIdentityVerification().showPage(
            activity,
            NUIInsignIdentityVerification.Target.PARENT,
            ci,
            url,
            { termsViewModel.setIIVKey(it) },
            { dispatchFailureResult(it!!) },
        )
    }
}
