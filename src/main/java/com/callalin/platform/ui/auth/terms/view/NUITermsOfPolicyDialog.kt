/*
 * Shows a dialog where the user reviews and agrees to policy terms, built from two term lists
 * handed over at creation, and reports the outcome through a Callback. The dialog subscribes one
 * observer to the view model's observable fields in onViewCreated and removes it in onDestroyView.
 * Field changes drive the term list, the progress overlay, web links and the final result. Button
 * clicks and back presses end in the two dispatch methods, which clear the callback and dismiss.
 * So the callback set at that time gets at most one onComplete or onFailure.
 */
package com.callalin.platform.ui.auth.terms.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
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
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

class NUITermsOfPolicyDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    interface Callback {
        fun onComplete(terms: List<NXToyTerm>)
        fun onFailure(error: NUIError)
    }

    /**
     * Both lists are held only in these fields, not in the arguments Bundle; onViewCreated passes
     * them to the view model.
     */
    private var signupTermsList: List<NXToyTerm> = emptyList()
    private var termsOfPolicyList: List<NXToyTerm> = emptyList()

    companion object {
        const val TAG: String = "NUITermsOfPolicyDialog"

        fun newInstance(activity: Activity, signupTermsList: List<NXToyTerm>, termsOfPolicyList: List<NXToyTerm>): NUITermsOfPolicyDialog {
            return NUITermsOfPolicyDialog().apply {
                arguments = Bundle().apply {
                    // The theme from getToyDefaultTheme is the only value stored in the arguments.
                    putInt("android:theme", getToyDefaultTheme(activity))
                }
                this.signupTermsList = signupTermsList
                this.termsOfPolicyList = termsOfPolicyList
            }
        }
    }
    /**
     * Set in createView and nulled in onDestroyView, so code outside that span reaches it through
     * safe calls.
     */
    private var binding: NuiRichContentTermsAgreementViewBinding? = null
    private val termsViewModel = NUITermsAgreementViewModel()
    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    private val termsAdapter = NUITermsAdapter()
    var callback: Callback? = null

    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    /**
     * Created on first use as a full-size overlay that starts hidden; createView adds it to the
     * root view.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    /**
     * Used for both the disagree button and back press; the localized text fills both message
     * arguments, with the LOGIN_USER_CANCELED code.
     */
    private val cancelError: NUIError by lazy {
        localizedContext.getString(R.string.npres_logincancel).let {
            NUIError(NXToyErrorCode.LOGIN_USER_CANCELED.code, it, it)
        }
    }

    /**
     * Disagree fails at once with cancelError. Agree sends the request only when validate(false)
     * passes, otherwise it shows a toast. The request's outcome comes back through the
     * agreementResult or error fields, not as a return value.
     */
    private val clickHandler: NUIClickListener = object: NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.outlinedButton -> {
                    dispatchFailureResult(cancelError)
                }

                R.id.filledButton -> {
                    if (termsViewModel.validate(false)) {
                        // Input is disabled before the request starts; the isInProgress observer
                        // turns it back on when progress ends.
                        setUserInteractionEnabled(false)
                        termsViewModel.agreeWithoutTokenUpdate()
                    }
                    else {
                        localizedContext.getString(R.string.need_terms_agree).let { showToast(it) }
                    }
                }
            }
        }
    }

    /**
     * Nulling the callback after use means a later dispatch, for example from a back press,
     * reaches no one.
     */
    private fun dispatchFailureResult(error: NUIError) {
        callback?.onFailure(error)
        callback = null
        dismiss()
    }

    private fun dispatchSuccessResult(terms: List<NXToyTerm>) {
        callback?.onComplete(terms)
        callback = null
        dismiss()
    }

    private fun setUserInteractionEnabled(enabled: Boolean) {
        // Only the enabled flag of termsVisibleLayout changes; if the binding is already gone,
        // nothing happens.
        binding?.termsVisibleLayout?.isEnabled = enabled
    }

    override fun isShowingProgress(): Boolean {
        return super.isShowingProgress()
    }
    override fun onBackPressed() {
        // While progress shows, back is ignored, so a pending agreement cannot be cancelled
        // halfway.
        if (isShowingProgress()) { return }

        dispatchFailureResult(cancelError)
    }

    /**
     * A single observer serves every field and picks a branch by comparing sender with each field.
     * clickedTermsID is registered but has no branch here, so its changes are ignored.
     */
    private val propertyChangeObserver = object: Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // If the property changes, data binding triggers this callback.
            when(sender) {
                termsViewModel.listOfRequiringConsent -> {
                    // A null list is sent to the adapter as an empty list.
                    termsAdapter.submitList((sender as ObservableField<*>).get() as List<NUIObservableTermsItem>? ?: emptyList())
                }

                termsViewModel.isInProgress -> {
                    if((sender as ObservableBoolean).get()) {
                        showProgress()
                    } else {
                        hideProgress()
                        setUserInteractionEnabled(true)
                    }
                }

                // A non-null error ends the dialog as a failure with that error.
                termsViewModel.error -> {
                    (sender as ObservableField<*>).get()?.let { dispatchFailureResult(it as NUIError) }
                }

                // agreementResult holds a Pair; only its first element, the agreed term list, is
                // passed on to onComplete.
                termsViewModel.agreementResult -> {
                    (sender as ObservableField<*>).get()?.let { dispatchSuccessResult((it as Pair<*, *>).first as List<NXToyTerm>) }
                }

                termsViewModel.clickedLinkUrl -> {
                    (sender as ObservableField<*>).get()?.let { showWeb(it as String) }
                }
            }
        }
    }

    private fun showWeb(url: String) {
        NUIWeb.showWeb(activity, NUIWebInfo(url, false), true, null)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_rich_content_terms_agreement_view, container, false)
        val root = binding!!.root

        // add another view & components to this binding.root.
        (root as? ViewGroup)?.addView(progressView)
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returns early when createView left no binding, so no observers are registered in that
        // case.
        val binding_ = binding ?: return

        with(termsViewModel) {
            // Observers are attached before initialize, so field changes made during
            // initialization already reach the dialog.
            listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
            error.addOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)

            // FILTER_FOR_POLICY is the filter passed here with the signup and policy lists, the
            // environment and the country.
            initialize(
                applicationContext,
                NXPService.getAuthenticationEnvironment(),
                NUILocaleManager.getCountry(),
                signupTermsList,
                termsOfPolicyList,
                NUITermsAgreementViewModel.FILTER_FOR_POLICY
            )
        }

        binding_.viewModel = termsViewModel

        binding_.headerView.commonTitleBarInfo = NUICommonTitleBarInfo(localizedContext.getString(R.string.npterms_terms_header),
            4, 4)
        binding_.termsRecyclerView.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // ConcatAdapter lists the header adapter's rows before the term rows in one scrolling
            // list.
            adapter = ConcatAdapter(simpleHeaderAdapter, termsAdapter)
        }
        // The header holds a single row, the localized description text.
        simpleHeaderAdapter.submitList(listOf(localizedContext.getString(R.string.npres_terms_description_text)))

        binding_.outlinedButton.apply {
            text = localizedContext.getString(R.string.npterms_disagree_btn)
            setOnClickListener(clickHandler)
        }
        binding_.filledButton.apply {
            text = localizedContext.getString(R.string.npterms_agree_btn)
            setOnClickListener(clickHandler)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Observers are removed when the view goes away, so later view-model changes do not reach
        // a destroyed view.
        binding = null
        with(termsViewModel) {
            listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The view model belongs to this dialog instance, so it is cleared only when the dialog
        // itself is destroyed, not on each view teardown.
        termsViewModel.onCleared()
    }

    private fun showToast(msg: String, duration: Int = Toast.LENGTH_LONG) {
        // Uses the application context; the duration defaults to Toast.LENGTH_LONG.
        NXToastUtil.show(applicationContext, msg, duration)
    }
}
