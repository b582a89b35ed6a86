/*
 * Drives a terms-agreement screen, with the UI observing the ObservableField and ObservableBoolean
 * properties. initialize filters the terms needing consent, builds one observable item per term on
 * the Default dispatcher, and registers this view model as each item's check listener; child items
 * also listen to their parent item. It then publishes the list, header lines and initial
 * visibility on the main thread. agree either issues a web token for parental identity
 * verification, published through iivRequestParameter, or sends the agreement with the stored
 * ticket and key. setIIVKey feeds the verification key back, and the outcome lands in
 * agreementResult or error.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.localization.NXPLocale.COUNTRY
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUITermsAgreementViewModel : NUIOnCheckedChangeListener, NUIObservableTermsItem.NUITermsItemClickListener {
    companion object {
        /**
         * FILTER_FOR_SIGN_IN keeps only isAgree == 0, while FILTER_FOR_POLICY keeps anything but
         * 1, so a term with isAgree 2 passes the policy filter but not the sign-in one.
         */
        val FILTER_FOR_SIGN_IN: (NXToyTerm) -> Boolean = { terms -> terms.isAgree == 0 }
        val FILTER_FOR_POLICY: (NXToyTerm) -> Boolean = { terms -> terms.isAgree != 1 }
    }

    /**
     * Passed to the UI so it can report the user's answer to the parental verification
     * confirmation dialog.
     */
    fun interface ViewModelEvent<T>{
        fun onResult(value: T)
    }

    /**
     * Holds a key that arrived while the terms view was hidden; the next agree() call without a
     * key uses it once and clears it.
     */
    private var pendingIdentityVerificationCode: String? = null
    /**
     * Sent with requestAgreement; it stays null unless setTicket was called first.
     */
    private var ticket: String? = null
    private var signUpTermsList: List<NXToyTerm> = emptyList()
    /**
     * Keyed by termID and filled in initialize before any item is built, because
     * createObservableTermsItem reads a parent term's isAgree from it.
     */
    private var signupTermsMap: Map<Int, NXToyTerm> = emptyMap()

    internal val clickedTermsID = ObservableField<Int>()
    internal val clickedLinkUrl = ObservableField<String>()

    /**
     * Starts visible; setupInitialUIState hides it for the Arena parental verification flow.
     */
    internal val termsViewVisible = ObservableBoolean(true)
    internal val parentalIVConfirmDialogEvent = ObservableField<ViewModelEvent<Boolean>?>()

    internal val listOfRequiringConsent = ObservableField<List<NUIObservableTermsItem>?>()
    internal val headerDescriptionList = ObservableField<List<String>?>()

    /**
     * True when every item with optional == 0 is checked, and also when the list is null or empty.
     */
    internal val didAgreeAllRequiringTerms = ObservableBoolean(true)
    /**
     * Holds the pair (webToken, state) from issueWebToken, in that order.
     */
    internal val iivRequestParameter = ObservableField<Pair<String, String>?>()
    internal val isInProgress = ObservableBoolean(false)
    internal val error = ObservableField<NUIError?>()

    /**
     * Holds the agreed terms and a token; the token is null on the agreeWithoutTokenUpdate path.
     */
    internal val agreementResult = ObservableField<Pair<List<NXToyTerm>, String?>?>()


    /**
     * Calls onCleared on each item and drops the list; it does nothing if the list is already
     * null.
     */
    fun onCleared() {
        listOfRequiringConsent.get()?.let {
            it.forEach { item ->
                item.onCleared()
            }
            listOfRequiringConsent.set(null)
        }
    }

    override fun onCheckedChanged(item: NUIObservableTermsItem, checked: Boolean) {
        // Revalidates all required items on any change, not just the changed one.
        didAgreeAllRequiringTerms.set(validate(true))
    }

    override fun onClickTerms(id: Int) {
        ToyLog.dd("onClickTerms:$id")
        val old = clickedTermsID.get()
        // ObservableField.set does not notify when the value is unchanged, so tapping the same
        // term again calls notifyChange to make observers fire a second time.
        if (old == null || id != old) {
            clickedTermsID.set(id)
        } else {
            clickedTermsID.notifyChange()
        }
    }

    override fun onClickSpannableText(link: String) {
        ToyLog.dd( "onClickSpannableText:$link")
        // Same re-notify rule as onClickTerms, so the same link can be opened repeatedly.
        if (link == clickedLinkUrl.get()) {
            clickedLinkUrl.notifyChange()
        } else {
            clickedLinkUrl.set(link)
        }
    }

    fun getAgreementResult(): ObservableField<Pair<List<NXToyTerm>, String?>?> {
        return agreementResult
    }

    fun getDidAgreeAllRequiringTerms(): ObservableBoolean {
        return didAgreeAllRequiringTerms
    }

    fun getError(): ObservableField<NUIError?> {
        return error
    }

    fun getClickedTermsID(): ObservableField<Int> {
        return clickedTermsID
    }

    fun getClickedLinkUrl(): ObservableField<String> {
        return clickedLinkUrl
    }

    fun getListOfRequiringConsent(): ObservableField<List<NUIObservableTermsItem>?> {
        return listOfRequiringConsent
    }

    fun getHeaderDescriptionList(): ObservableField<List<String>?> {
        return headerDescriptionList
    }

    fun isInProgress(): ObservableBoolean {
        return isInProgress
    }

    fun getIivRequestParameter(): ObservableField<Pair<String, String>?> {
        return iivRequestParameter
    }

    fun getTermsViewVisible(): ObservableBoolean {
        return termsViewVisible
    }

    fun getParentalIVConfirmDialogEvent(): ObservableField<ViewModelEvent<Boolean>?> {
        return parentalIVConfirmDialogEvent
    }

    fun initialize(applicationContext: Context, authenticationEnvironment: NXPAuthenticationEnvironment, country: COUNTRY, signUpTermsList: List<NXToyTerm>, subListOfRequiringConsent: List<NXToyTerm>, termsFilter: (NXToyTerm) -> Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            val displayList = withContext(Dispatchers.Default) {
                // Both fields are written here, on the Default dispatcher, before
                // createObservableTermsItem reads the map.
                this@NUITermsAgreementViewModel.signupTermsMap = signUpTermsList.associateBy { it.termID }
                this@NUITermsAgreementViewModel.signUpTermsList = signUpTermsList

                ToyLog.dd("subListOfRequiringConsent:$subListOfRequiringConsent")
                var hasParentTerms = false
                val items = subListOfRequiringConsent.filter { termsFilter(it) }
                    .map { terms ->
                        if (terms.pTermsID > 0) {
                            hasParentTerms = true
                        }
                        // Mutates the passed term objects, so the same terms would no longer pass
                        // FILTER_FOR_SIGN_IN afterwards.
                        terms.isAgree = 2
                        // Items get a KO_KR-localized context for their tag text, while the header
                        // below uses the default localized context.
                        createObservableTermsItem(NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.KO_KR), country, terms).apply {
                            termsItemClickListener = this@NUITermsAgreementViewModel
                            addCheckedChangeListener(this@NUITermsAgreementViewModel, NUIOnCheckedChangeListener.Priority.LOW)
                        }
                    }

                // A child term listens to the checked state of its parent term
                if (hasParentTerms) {
                    // Parents are looked up only among the displayed items, so a parent term
                    // removed by termsFilter gets no child listener.
                    val displayMap = items.associateBy { it.id }
                    items.forEach {
                        if (it.parentTermsID > 0) {
                            displayMap[it.parentTermsID]?.addCheckedChangeListener(it,NUIOnCheckedChangeListener.Priority.HIGH)
                        }
                    }
                }
                items
            }

            ToyLog.dd("displayList:$displayList")
            listOfRequiringConsent.set(displayList)
            // Initial state, e.g. a required child whose parent was not agreed starts unchecked,
            // making this false.
            didAgreeAllRequiringTerms.set(validate(true))

            // Header text and the cancel message use this context.
            val context = NUILocaleManager.localizedContext(applicationContext)
            initHeaderDescription(context, displayList)
            setupInitialUIState(context, authenticationEnvironment, displayList)
        }
    }

    fun agree(iivKey: String? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            // Without a given key, a pending key is used once
            val key: String?
            if (iivKey == null && pendingIdentityVerificationCode != null) {
                key = pendingIdentityVerificationCode
                pendingIdentityVerificationCode = null
            } else {
                key = iivKey
            }
            // A parental token is issued only when there is no usable key and an agreed parentaliv
            // term exists; otherwise the agreement is sent.
            if (needParentalIV(key)) {
                issueWebToken()
            } else {
                requestAgreement(ticket, key)
            }
        }
    }

    /**
     * Sends signUpTermsList through the legacy listener; on success the result carries no token,
     * and progress is cleared on every result.
     */
    fun agreeWithoutTokenUpdate() {
        CoroutineScope(Dispatchers.Main).launch {
            isInProgress.set(true)
            NXPTermsManager.getInstance().run {
                agreeTermsWithoutUpdateToyToken(signUpTermsList, object : NUILegacyListener {
                    override fun onResult(result: NXToyResult) {
                        isInProgress.set(false)
                        if (result.errorCode == AuthErrorCode.Success.value) {
                            agreementResult.set(signUpTermsList to null)
                        } else {
                            error.set(NUIError(result.errorCode, result.errorText, result.errorDetail))
                        }
                    }
                })
            }
        }
    }

    fun setTicket(ticket: String) {
        this.ticket = ticket
    }

    /**
     * If the terms view is visible the key is used at once; otherwise it is stored for a later
     * agree() call and the view is shown.
     */
    fun setIIVKey(iivKey: String) {
        if (termsViewVisible.get()) {
            agree(iivKey)
        } else {
            this.pendingIdentityVerificationCode = iivKey
            termsViewVisible.set(true)
        }
    }

    /**
     * With requiredOnly, only items with optional == 0 count. For example, a checked required A
     * and an unchecked optional B give true for validate(true) and false for validate(false).
     */
    fun validate(requiredOnly: Boolean): Boolean {
        with(listOfRequiringConsent) {
            get()
                ?.filter {
                    if (requiredOnly) it.optional == 0 else true
                }
                ?.forEach {
                    if (it.checked.not()) {
                        // This is a non-local return from validate itself, since forEach is
                        // inline.
                        return false
                    }
                }
        }

        return true
    }


    private fun createObservableTermsItem(context: Context, clientCountry: COUNTRY, terms: NXToyTerm): NUIObservableTermsItem {
        // Only Korea gets a tag, such as the required or optional resource text wrapped in
        // parentheses; every other country gets an empty string.
        val tag = when (clientCountry) {
            COUNTRY.Korea -> "(${if (terms.optional == 0) context.getString(R.string.npterms_required) else context.getString(R.string.npterms_optional)})"
            else -> ""
        }

        // A term with a parent term starts checked only if the parent term was agreed
        val checked = terms.pTermsID <= 0 || signupTermsMap[terms.pTermsID]?.isAgree == 1
        return NUIObservableTermsItem(terms, ObservableBoolean(checked), tag)
    }

    private fun initHeaderDescription(context: Context, items: List<NUIObservableTermsItem>) {
        // The general description always comes first, and a parental-verification line is added
        // when any item has the parentaliv type.
        mutableListOf(context.getString(R.string.npres_terms_description_text)).apply {
            if (isContainsParentalIVTerms(items)) {
                add(context.getString(R.string.npres_terms_description_text_for_parental_iv))
            }
        }.run {
            headerDescriptionList.set(this)
        }
    }

    // In Arena with parental IV terms, the terms stay hidden until the confirmation dialog is answered
    private fun setupInitialUIState(localizedContext: Context, environment: NXPAuthenticationEnvironment, displayItems: List<NUIObservableTermsItem>) {
        if (environment == NXPAuthenticationEnvironment.ARENA && isContainsParentalIVTerms(displayItems)) {
            termsViewVisible.set(false)
            // A true answer starts token issuing; false reports UserCancel with a localized cancel
            // message.
            parentalIVConfirmDialogEvent.set(object : ViewModelEvent<Boolean>{
                override fun onResult(value: Boolean) {
                    if (value) {
                        issueWebToken()
                    } else {
                        error.set(NUIError(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel)))
                    }
                }
            })
        } else {
            termsViewVisible.apply {
                set(true)
                // set(true) alone would not notify when the value is already true, so notifyChange
                // forces observers to react.
                notifyChange()
            }
        }
    }

    private fun issueWebToken() {
        isInProgress.set(true)
        NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
            override fun onComplete(state: String, webToken: String) {
                isInProgress.set(false)
                // The callback gives (state, webToken) but the pair is published as (webToken,
                // state).
                iivRequestParameter.set(webToken to state)
            }

            override fun onFailure(error: NXPError) {
                isInProgress.set(false)
                // Null error text and detail become empty strings for NUIError.
                this@NUITermsAgreementViewModel.error.set(NUIError(error.errorCode, error.errorText ?: "", error.errorDetail ?: ""))
            }
        })
    }

    private fun isContainsParentalIVTerms(items: List<NUIObservableTermsItem>): Boolean {
        items.forEach {
            el ->
            if ((el.types ?: emptyList()).contains("parentaliv")) {
                return true
            }
        }
        return false
    }

    private fun needParentalIV(iivKey: String?): Boolean = when {
        // Any non-blank key skips verification; null, "" or whitespace falls through to the term
        // check.
        iivKey.isNullOrBlank().not() -> false
        else -> {
            signUpTermsList.any {
                (it.type ?: emptyList()).contains("parentaliv") && it.isAgree == 1
            }
        }
    }

    /**
     * Progress is set before the request and cleared in the callback for both outcomes; on success
     * agreementResult pairs signUpTermsList with the returned npToken.
     */
    private fun requestAgreement(ticket: String?, iivKey: String?) {
        isInProgress.set(true)

        NXPTermsManager.getInstance().run {
            agree(signUpTermsList, ticket, iivKey) { result ->
                isInProgress.set(false)
                if (result.errorCode == AuthErrorCode.Success.value) {
                    agreementResult.set(signUpTermsList to result.result.npToken)
                } else {
                    error.set(NUIError(result.errorCode, result.errorText, result.errorDetail))
                }
            }
        }

    }
}
