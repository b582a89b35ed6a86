/*
 * Shows a dialog of marketing-consent switches: ad push, night push, phone-number collection,
 * email collection and, on Android 12 and later, an exact-alarm permission row. Each toggle is
 * sent to the server through the policy and terms delegates. activityCreated loads the push
 * settings, then displayedAdInformationPolicies fetches the policy list, builds one
 * NUIAdInformationItem per recognised policy type, and sortList orders the rows into the adapter.
 * onClickItem flips a row's checked flag up front and dispatches to one of four handlers, each of
 * which flips it back and redraws the row when a check, terms step or request fails. Both
 * delegates must be assigned before activityCreated's callback runs, and a visible progress
 * overlay blocks onBackPressed.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A dialog fragment that serves as its own progress view owner and as the list adapter's click
 * listener, so every row click arrives in onClickItem.
 */
class NUIAdInformationDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>, NUIAdInformationListAdapter.ItemClickListener {
    /**
     * Invoked from onBackPressed with an error of code 0 and empty texts, but only when no
     * progress overlay is showing.
     */
    var resultListener: ((NUIError) -> Unit)? = null

    /**
     * Set in activityCreated. The ad and night handlers edit it in place and send the whole object
     * back. The ad handler restores it from a string snapshot after a failed request.
     */
    private var pushPolicies: NUIPushPolicies? = null
    /**
     * The four NXPPolicy fields are set from the server list by type in
     * displayedAdInformationPolicies and stay null when that type is absent. Their status is
     * rewritten after each successful toggle, so the phone and email handlers choose delete
     * (status 1) or put on the next click.
     */
    private var adPushPolicy: NXPPolicy? = null
    private var nightPushPolicy: NXPPolicy? = null
    private var phoneNumberPolicy: NXPPolicy? = null
    private var emailPolicy: NXPPolicy? = null

    /**
     * Filled in createView from the menu option, before any row is built, so rows never read the
     * empty initial values.
     */
    private var title = ""
    private var adPushTitle = ""
    private var nightPushTitle = ""
    private var phoneNumberCollectionTitle = ""
    private var emailCollectionTitle = ""

    /**
     * Read only by makeFormattedMessage to choose the company name inserted into confirmation
     * texts.
     */
    var currentAuthenticationEnvironment: NXPAuthenticationEnvironment? = null

    /**
     * Backing list of rows. The adapter is built over it, and sortList assigns it to the adapter's
     * itemList after sorting.
     */
    private val adInformationItems = arrayListOf<NUIAdInformationItem>()
    /**
     * Created on first use with the row list and this dialog as the ItemClickListener.
     */
    private val adInformationListAdapter: NUIAdInformationListAdapter by lazy {
        NUIAdInformationListAdapter(adInformationItems, this)
    }

    lateinit var policyManagerDelegate: PolicyManagerDelegate
    lateinit var termsManagerDelegate: TermsManagerDelegate

    /**
     * Inflated on first access in createView, without a parent, from the hosting activity.
     */
    private val binding: NuiSimpleRecyclerViewBinding by lazy {
        NuiSimpleRecyclerViewBinding.bind(
            View.inflate(
                activity,
                R.layout.nui_simple_recycler_view,
                null
            ),
        )
    }

    /**
     * A full-size overlay, hidden until showProgress. createView adds it as the root's last child,
     * so it is drawn over the list.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = FrameLayout.GONE
        }
    }

    /**
     * Builds a map of the policy's term IDs and marks every login term whose ID is a key with
     * isAgree = 1, changing those login term objects in place. Example: login IDs 10, 11 and 12
     * with policy terms [11] change only term 11, and the full three-item login list is returned.
     * A null policy list marks nothing, and a null login list returns an empty list.
     */
    private fun changeTermsAgreementStatus(
        loginTerms: List<NXToyTerm>?,
        policyTerms: List<NXToyTerm>?,
    ): List<NXToyTerm> {
        val policyTermsMap = policyTerms?.associate { it.termID to it }?.toMap() ?: mapOf()
        loginTerms?.forEach { term ->
            if (policyTermsMap.containsKey(term.termID)) {
                    term.isAgree = 1 // 약관 동의 해야됨
            }
        }

        return loginTerms ?: emptyList()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun displayedAdInformationPolicies() {
        // Taken once into a local so that the null check also covers its uses inside the callback.
        val activity = activity
        if (activity == null) {
            ToyLog.dd("In displayedAdInformationPolicies, activity is null")
            return
        }

        showProgress()

        policyManagerDelegate.getPolicyListV2(activity.applicationContext) { error: NUIError, policyList: List<NXPPolicy> ->
            hideProgress()
            // On a failed request the server message is shown, and confirming the alert closes the
            // dialog.
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(error.message) {
                    onBackPressed()
                }
                return@getPolicyListV2
            }

            // With no policies, only the ad push row is built from the local push settings. There
            // is no sort and no exact-alarm row. The adapter already wraps this list, so a full
            // refresh shows it.
            if (policyList.isEmpty()) {
                ToyLog.dd("policyList is empty. policyList:$policyList")
                adInformationItems.add(
                    NUIAdInformationItem(
                        1,
                        adPushTitle,
                        "",
                        checkPolicyStatus(
                            when {
                                pushPolicies?.adPolicy?.enable == true -> 1
                                else -> 2
                            }
                        ),
                    )
                )
                adInformationListAdapter.notifyDataSetChanged()
                return@getPolicyListV2
            }

            // Type 1 becomes the phone row (order 3), type 2 the email row (order 4), type 4 the
            // ad push row (order 1) and type 5 the night row (order 2). Other types are skipped.
            // Phone and email take the server status, while ad and night status are overwritten
            // from the local push settings.
            policyList.forEach { policy ->
                val type = policy.type
                val status = policy.status
                when (type) {
                    1 -> {
                        phoneNumberPolicy = policy
                        adInformationItems.add(
                            NUIAdInformationItem(
                                3,
                                phoneNumberCollectionTitle,
                                "",
                                checkPolicyStatus(status),
                            )
                        )
                    }
                    5 -> {
                        nightPushPolicy = policy
                        nightPushPolicy?.let {
                            // The night row reflects the local push setting, not the server
                            // status: enable true gives 1 (checked), and false or missing settings
                            // give 2.
                            it.status = when {
                                pushPolicies?.nightPolicy?.enable == true -> 1
                                else -> 2
                            }
                            adInformationItems.add(
                                NUIAdInformationItem(
                                    2,
                                    nightPushTitle,
                                    "",
                                    checkPolicyStatus(it.status)
                                )
                            )
                        }
                    }
                    4 -> {
                        adPushPolicy = policy
                        adPushPolicy?.apply {
                            this.status = when {
                                pushPolicies?.adPolicy?.enable == true -> 1
                                else -> 2
                            }
                        }
                        // The fallback of 2 leaves the row unchecked if adPushPolicy were null.
                        adInformationItems.add(
                            NUIAdInformationItem(
                                1,
                                adPushTitle,
                                "",
                                checkPolicyStatus(adPushPolicy?.status ?: 2),
                            )
                        )
                    }
                    2 -> {
                        emailPolicy = policy
                        adInformationItems.add(
                            NUIAdInformationItem(
                                4,
                                emailCollectionTitle,
                                "",
                                checkPolicyStatus(status),
                            )
                        )
                    }
                    else -> {}
                }
            }
            // Ensures an ad push row exists even when the server list had no type 4 entry. Its
            // checked state then comes only from the push settings.
            if (adPushPolicy == null) {
                adInformationItems.add(
                    NUIAdInformationItem(
                        1,
                        adPushTitle,
                        "",
                        checkPolicyStatus(
                            when {
                                pushPolicies?.adPolicy?.enable == true -> 1
                                else -> 2
                            }
                        ),
                    )
                )
            }
            // When ad push is explicitly off, the night row is disabled and unchecked. Missing
            // settings (null) leave it unchanged.
            if (pushPolicies?.adPolicy?.enable == false) {
                setEnabledNightPushPolicy(false)
            }

            /** Android 12 이상에서 정확한 알람 권한 허용 여부 항목 추가 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The row is checked when the app may currently schedule exact alarms. onResume
                // refreshes this value.
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                adInformationItems.add(
                    NUIAdInformationItem(
                        5,
                        NUILocaleManager.localizedContext(activity)
                            .getString(R.string.npres_exact_alarm_msg),
                        NUILocaleManager.localizedContext(activity)
                            .getString(R.string.npres_exact_alarm_permission_desc),
                        alarmManager.canScheduleExactAlarms(),
                    )
                )
            }
            // Sorting by view order makes rows appear as 1 to 5 whatever order the server
            // returned.
            sortList()
        }
    }

    /**
     * Login terms of the current session, or an empty list when there is no session or it holds
     * none.
     */
    private fun loginTermsList(): List<NXToyTerm> {
        val session = NXToySessionManager.getInstance().session
        return session?.loginTermsList ?: emptyList()
    }

    /**
     * Loads the localized template and fills it with the company name and today's date formatted
     * as yyyy.MM.dd, in that argument order. One authentication environment uses a fixed company
     * name. Any other value takes the configured name with a localized default, and the !! throws
     * if that call returns null.
     */
    private fun makeFormattedMessage(@StringRes resId: Int): String {
        val context = activity
        val message = NUILocaleManager.localizedContext(context).getString(resId)
        val currentDate = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        val companyName = when (currentAuthenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> {
                "Example Publisher"
            }
            else -> {
                NXPApplicationConfigManager.getInstance().getCompanyName(
                    NUILocaleManager.localizedContext(applicationContext)
                        .getString(R.string.npres_default_company_name)
                )!!
            }
        }
        return NXStringUtil.formatString(message, companyName, currentDate)
    }

    /**
     * item.isChecked was already flipped by onClickItem, so it holds the requested state. If
     * getPolicyStatus does not report 1 for the ad policy, the policy's terms are first marked
     * agreed on the login terms and submitted, without waiting for a result.
     */
    private fun onClickAdPushButton(item: NUIAdInformationItem) {

        adPushPolicy?.apply {
            val loginTermsList = loginTermsList()
            val status = policyManagerDelegate.getPolicyStatus(loginTermsList, this)
            if (status != 1) {
                val updatedTermsList = changeTermsAgreementStatus(loginTermsList, this.termsList)
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(
                    applicationContext,
                    updatedTermsList,
                    null
                )
            }
        }

        // String snapshot taken before any change. On failure it is parsed back with
        // NXPJsonUtil.fromObject to replace pushPolicies.
        val backupPushPolicy = pushPolicies.toString()
        // Without an ad policy in the push settings there is nothing to send, so the row is
        // reverted and no request is made.
        if (pushPolicies?.adPolicy == null) {
            ToyLog.d(Push.PUSH, "Ad push policy is null")
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(item),
                item.apply { isChecked = !isChecked }
            )
            return
        }

        showProgress()
        // Writes the requested state into the shared push settings and sends the whole object.
        pushPolicies?.setEnableAdPolicy(item.isChecked)
        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error: NUIError ->
            hideProgress()
            // Failure: restore the snapshot, alert, and flip the row back so the switch matches
            // the unchanged server state.
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                pushPolicies = NXPJsonUtil.fromObject(backupPushPolicy, NUIPushPolicies::class.java)
                showAlertDialog(
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_push_sms_error)
                )
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(item),
                    item.apply { isChecked = !isChecked }
                )
                return@setPushPolicy
            }
            val adPolicy = pushPolicies?.adPolicy
            // After success, the night row is enabled only while ad push is on. Turning ad push
            // off also unchecks the night row locally. The ad policy status then mirrors the flag
            // (1 on, 2 off), and the on or off confirmation is shown.
            setEnabledNightPushPolicy(adPolicy?.enable ?: false)
            adPushPolicy?.apply {
                status = if (adPolicy?.enable == true) {
                    1
                } else {
                    2
                }
            }
            val text = makeFormattedMessage(
                when {
                    adPolicy?.enable == true -> R.string.npres_push_receive_on
                    else -> R.string.npres_push_receive_off
                }
            )
            showAlertDialog(text)
        }
    }

    private fun onClickEmailButton(item: NUIAdInformationItem) {
        // Shared by the put and delete requests. On failure it alerts and reverts the row. On
        // success it stores the returned status, and status 1 selects the "on" message while any
        // other value selects "off".
        val policyStatusListener: (NUIError, Int, Int, Int) -> Unit = { error, status, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_push_sms_error),
                )
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(item),
                    item.apply { isChecked = !isChecked }
                )
            } else {
                emailPolicy?.status = status
                val text = makeFormattedMessage(
                    when (status) {
                        1 -> R.string.npres_email_receive_on
                        else -> R.string.npres_email_receive_off
                    }
                )
                showAlertDialog(text)
            }
        }

        // Empty when there is no session or no email in it; this is checked below before any put
        // request.
        val email = NXToySessionManager.getInstance().session?.emailId.orEmpty()

        // Already opted in: withdraw directly. No terms check or email check is needed to turn it
        // off.
        if (emailPolicy?.status == 1) {
            showProgress()
            policyManagerDelegate.deleteEmailPolicy(email, policyStatusListener)
            return
        }

        val loginTermsList = loginTermsList()
        // The email row is only built in the branch that assigns emailPolicy, so it is non-null
        // when this row is clicked.
        val policyEnabledStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, emailPolicy!!)
        // Status 0 stops the opt-in with a toast and a reverted row.
        if (policyEnabledStatus == 0) {
            showToastWithPolicyEnabledError(
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_policy_terms_not_using_msg)
            )
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(item),
                item.apply { isChecked = !isChecked }
            )
            return
        }

        // Opt-in needs an email on the session. Without one, the row is reverted and nothing is
        // sent.
        if (email.isEmpty()) {
            ToyLog.dd("No email to collect.")
            showToastWithPolicyEnabledError(
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_email_can_not_activated_reception)
            )
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(item),
                item.apply { isChecked = !isChecked }
            )
            return
        }

        // Status 2 means terms must be agreed first. A click during a running request is reverted
        // and ignored. Otherwise the policy's terms are narrowed to those found in the login terms
        // and shown in a terms dialog, and only a successful agreement leads to the put request.
        if (policyEnabledStatus == 2) {
            if (isShowingProgress()) {
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(item),
                    item.apply { isChecked = item.isChecked.not() }
                )
                return
            }

            showProgress()
            val policyMandatoryTerms = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(
                loginTermsList, emailPolicy
            )
            emailPolicy?.termsList = policyMandatoryTerms

            termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                activity, emailPolicy?.termsList,
                loginTermsList
            ) { error ->
                hideProgress()
                if (error.code != NXToyErrorCode.SUCCESS.code) {
                    showAlertDialog(
                        NUILocaleManager.localizedContext(activity)
                            .getString(R.string.npres_push_sms_error)
                    )
                    adInformationListAdapter.notifyItemChanged(
                        adInformationItems.indexOf(item),
                        item.apply { isChecked = !isChecked }
                    )
                } else {
                    // Progress is shown again after the put starts; policyStatusListener hides it
                    // when the request answers.
                    policyManagerDelegate.putEmailPolicy(email, policyStatusListener)
                    showProgress()
                }
            }
            return
        }

        // Any other status, for example 1, allows opting in directly.
        showProgress()
        policyManagerDelegate.putEmailPolicy(email, policyStatusListener)
    }

    /**
     * Uses the same terms pre-agreement step as onClickAdPushButton before changing the night
     * setting.
     */
    private fun onClickNightPushButton(item: NUIAdInformationItem) {
        nightPushPolicy?.apply {
            val loginTermsList = loginTermsList()
            val status = policyManagerDelegate.getPolicyStatus(loginTermsList, this)
            if (status != 1) {
                val updatedTermsList = changeTermsAgreementStatus(loginTermsList, this.termsList)
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(
                    applicationContext,
                    updatedTermsList,
                    null
                )
            }
        }

        val nxpNightPushPolicy = pushPolicies?.nightPolicy
        // Without a night policy in the push settings, the row is reverted and no request is made.
        if (nxpNightPushPolicy == null) {
            ToyLog.d(Push.PUSH, "Night push Policy is null")
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(item),
                item.apply { isChecked = !isChecked }
            )
            return
        }

        // The previous flag is kept so that only this field is restored after a failed request;
        // the rest of pushPolicies is not snapshotted.
        val currentPolicyEnabledStatus = nxpNightPushPolicy.enable
        nxpNightPushPolicy.enable = !currentPolicyEnabledStatus

        showProgress()
        // Sends the whole push settings object with the night flag set to the row's requested
        // state.
        pushPolicies?.setEnableNightPolicy(item.isChecked)
        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error: NUIError ->
            hideProgress()
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                pushPolicies?.nightPolicy?.enable = currentPolicyEnabledStatus
                showAlertDialog(
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_push_sms_error)
                )
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(item),
                    item.apply { isChecked = !isChecked }
                )
                return@setPushPolicy
            }
            // Status and message read the flag of the night policy object captured before the
            // request: 1 and the "on" text when enabled, otherwise 2 and the "off" text.
            nightPushPolicy?.status = when {
                nxpNightPushPolicy.enable -> 1
                else -> 2
            }
            val text = makeFormattedMessage(
                when {
                    nxpNightPushPolicy.enable -> R.string.npres_night_push_receive_on
                    else -> R.string.npres_night_push_receive_off
                }
            )
            showAlertDialog(text)
        }
    }

    /**
     * Phone collection is refused when NXPGooglePlayGamesUtil.isHpePlatform reports true. A toast
     * is shown and the row reverted before any terms or permission step.
     */
    private fun onClickSmsButton(item: NUIAdInformationItem) {

        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform")
            showToastWithPolicyEnabledError(
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_runtime_permission_not_supported_env)
            )
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(item),
                item.apply { isChecked = !isChecked }
            )
            return
        }

        // Same handling as the email listener, applied to phoneNumberPolicy with the
        // phone-collection texts.
        val phoneNumberCollectionListener: (NUIError, Int, Int, Int) -> Unit = { error, status, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_push_sms_error),
                )
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(item),
                    item.apply { isChecked = !isChecked }
                )
            } else {
                phoneNumberPolicy?.status = status
                val text = makeFormattedMessage(
                    when (status) {
                        1 -> R.string.npres_phone_collect_on
                        else -> R.string.npres_phone_collect_off
                    }
                )
                showAlertDialog(text)
            }
        }

        val loginTermsList = loginTermsList()
        // The phone row is only built in the branch that assigns phoneNumberPolicy, so it is
        // non-null here.
        val policyEnabledStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, phoneNumberPolicy!!)

        // Up to Android 10 the READ_PHONE_STATE permission is checked; from Android 11
        // READ_PHONE_NUMBERS is checked instead.
        val hasCheckSelfPermission = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)
        } else {
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)
        }

        // Final step after a phone number lookup. On failure it toasts, reverts the row and clears
        // the stored phone-number flag for the session user. On success it deletes when currently
        // opted in (status 1) and puts otherwise.
        val phoneNumberPermissionListener: (NUIError, String) -> Unit = { error, phoneNumber ->
            hideProgress()
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showToastWithPolicyEnabledError(
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_phone_number_not_using_msg))
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(item),
                    item.apply { isChecked = !isChecked }
                )
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(
                    NXToySessionManager.getInstance().session.userId,
                    false
                )
            } else {
                if (phoneNumberPolicy?.status == 1) {
                    policyManagerDelegate.deletePhoneNumberPolicy(
                        phoneNumber, phoneNumberCollectionListener
                    )
                } else {
                    policyManagerDelegate.putPhoneNumberPolicy(
                        phoneNumber, phoneNumberCollectionListener
                    )
                }
                showProgress()
            }
        }

        // A null error or SUCCESS continues to the number lookup. Any other error goes straight to
        // the failure branch of phoneNumberPermissionListener with an empty number.
        val grantPermissionListener: (NUIError?) -> Unit = grantPermissionListener@ { error ->
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code)  {
                phoneNumberPermissionListener(error, "")
                return@grantPermissionListener
            }
            showProgress()
            policyManagerDelegate.getPhoneNumberAfterGrantPermission(
                activity, phoneNumberPermissionListener
            )
        }

        // Status 0 blocks any change, including opting out, with a toast and a reverted row.
        if (policyEnabledStatus == 0) {
            showToastWithPolicyEnabledError(
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_policy_terms_not_using_msg)
            )
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(item),
                item.apply { isChecked = !isChecked }
            )
            return
        }

        // Status 2: a click during a running request is reverted. Otherwise the mandatory terms
        // dialog runs first. FAILED_GET_PHONE_NUMBER gets its own toast, other errors an alert,
        // and success always continues to the permission notice, whatever hasCheckSelfPermission
        // reported.
        if (policyEnabledStatus == 2) {
            if (isShowingProgress()) {
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(item),
                    item.apply { isChecked = item.isChecked.not() }
                )
                return
            }

            showProgress()
            val policyMandatoryTerms = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(
                loginTermsList, phoneNumberPolicy
            )
            phoneNumberPolicy?.termsList = policyMandatoryTerms

            termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                activity, phoneNumberPolicy?.termsList,
                loginTermsList
            ) { error ->
                hideProgress()
                if (error.code == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code) {
                    showToastWithPolicyEnabledError(
                        NUILocaleManager.localizedContext(activity)
                            .getString(R.string.npres_phone_number_not_using_msg)
                    )
                    adInformationListAdapter.notifyItemChanged(
                        adInformationItems.indexOf(item),
                        item.apply { isChecked = !isChecked }
                    )
                } else if (error.code != NXToyErrorCode.SUCCESS.code) {
                    showAlertDialog(
                        NUILocaleManager.localizedContext(activity)
                            .getString(R.string.npres_push_sms_error)
                    )
                    adInformationListAdapter.notifyItemChanged(
                        adInformationItems.indexOf(item),
                        item.apply { isChecked = !isChecked }
                    )
                } else {
                    policyManagerDelegate.showPermissionNoticeDialog(activity, grantPermissionListener)
                }
            }
            return
        }

        // Without the permission, the notice dialog leads through grantPermissionListener to the
        // number lookup and the request.
        if (hasCheckSelfPermission.not()) {
            policyManagerDelegate.showPermissionNoticeDialog(activity, grantPermissionListener)
            return
        }

        // Permission is held, so the number is read directly. An empty result stops the flow
        // before any request.
        val phoneNumber = NXPTelephonyUtil.getPhoneNumber(applicationContext)
        if (phoneNumber.isEmpty()) {
            showToastWithPolicyEnabledError(
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_phone_number_not_using_msg)
            )
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(item),
                item.apply { isChecked = !isChecked }
            )
            return
        }
        showProgress()
        // Opted in (status 1) withdraws, and anything else registers the number.
        if (phoneNumberPolicy?.status == 1) {
            policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, phoneNumberCollectionListener)
        } else {
            policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, phoneNumberCollectionListener)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setEnabledNightPushPolicy(enabled: Boolean) {
        adInformationItems.firstOrNull {
            it.adInformationViewOrder == 2
        }?.apply {
            this.isEnabled = enabled
            if (!enabled) {
                this.isChecked = enabled
            }

            val updateIndex = adInformationListAdapter.itemList.indexOfFirst {
                it.adInformationViewOrder == this.adInformationViewOrder
            }
            adInformationListAdapter.itemList[updateIndex] = this
            adInformationListAdapter.notifyItemChanged(updateIndex)
        }
    }

    /**
     * Entry point for loading data. A null error counts as success. Failure alerts and closes the
     * dialog on confirm, while success stores the settings and builds the rows.
     */
    override fun activityCreated() {
        showProgress()
        NUIPush.getInstance().getPolicy(activity) { error, pushPolicies ->
            hideProgress()
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_request_failed),
                ) {
                    onBackPressed()
                }
            } else {
                this.pushPolicies = pushPolicies
                displayedAdInformationPolicies()
            }
        }
    }

    /**
     * Reads the option passed by newInstance. The title defaults to empty, and each label falls
     * back to a localized default when missing or blank.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val option = arguments.getParcelable<NUIPushMenuOption>(KEY_OPTIONS)
        title = option?.title ?: ""
        adPushTitle = option?.pushLabelName.takeUnless { it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_receive_on_off_setting_title)
        nightPushTitle = option?.nightPushLabelName.takeUnless { it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_night_push_receive_on_off_setting_title)
        phoneNumberCollectionTitle = option?.smsLabelName.takeUnless { it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_collect_on_off_setting_title)
        emailCollectionTitle = option?.emailLabelName.takeUnless { it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_receive_on_off_setting_title)

        with(binding) {
            with(binding.topContainer) {
                findViewById<TextView>(R.id.title)!!.apply { //타이틀
                    text = this@NUIAdInformationDialog.title
                }
                findViewById<ImageButton>(R.id.backBtn)!!.apply {
                    // INVISIBLE hides the back button but keeps its space in the header layout.
                    visibility = View.INVISIBLE
                }
                // Closing goes through onBackPressed, so it is ignored during a request and
                // otherwise reports to resultListener.
                findViewById<View>(R.id.closeBtn)!!.setOnSwallowClickListener {
                    onBackPressed()
                }
            }

            with(binding.simpleListView) {
                layoutManager = LinearLayoutManager(applicationContext).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                adapter = adInformationListAdapter
            }
        }

        (binding.root as ViewGroup).addView(progressView)

        return binding.root
    }

    /**
     * 마케팅 수신 정책 상태 값 체크
     */
    private fun checkPolicyStatus(status: Int): Boolean {
        // Only status 1 counts as checked; 2 and any other value show the switch off.
        return (status == 1)
    }

    /**
     * While a request runs, back is swallowed, so callbacks never arrive after the dialog is gone
     * through this path.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }

        resultListener?.invoke(NUIError(0, "", ""))
        super.onBackPressed()
    }

    /**
     * Rows other than 5 return early when the button already matches the item, so a callback
     * carrying no change does nothing. Row 5 has no handler: only its flag flips here, and
     * onResume re-reads it from AlarmManager.
     */
    override fun onClickItem(button: CompoundButton?, adInformationItem: NUIAdInformationItem) {

        if (!(adInformationItem.adInformationViewOrder == 5) && (button != null && button.isChecked == adInformationItem.isChecked)) {
            return
        }

        // The button is re-enabled in a coroutine on the main dispatcher, so this happens after
        // the click handling returns, not when the request finishes.
        button?.isEnabled = false
        // The flip happens before dispatch, so each handler reads the requested state and flips it
        // back on failure.
        adInformationItem.isChecked = !adInformationItem.isChecked

        when (adInformationItem.adInformationViewOrder) {
            1 -> {
                onClickAdPushButton(adInformationItem)
            }
            2 -> {
                onClickNightPushButton(adInformationItem)
            }
            3 -> {
                onClickSmsButton(adInformationItem)
            }
            4 -> {
                onClickEmailButton(adInformationItem)
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            button?.isEnabled = true
        }
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        // Each time the dialog resumes, the exact-alarm row is re-read so it reflects the current
        // permission.
        super.onResume()

        /** Android 12 이상에서 정확한 알람 권한 허용 여부 갱신 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val index = adInformationListAdapter.itemList.indexOfFirst {
                it.adInformationViewOrder == 5
            }
            // The row is updated only when it is found after the first position.
            if (index > 0) {
                adInformationListAdapter.itemList[index].isChecked = alarmManager.canScheduleExactAlarms()
                adInformationListAdapter.notifyItemChanged(index)
            }
        }

    }

    /**
     * Returns quietly when the fragment has no activity. Otherwise it shows the alert from a
     * main-dispatcher coroutine, so delegate callbacks can call it without switching threads.
     */
    private fun showAlertDialog(
        text: String,
        confirmListener: View.OnClickListener? = null,
        cancelListener: DialogInterface.OnCancelListener? = null,
    ) {
        val activity = activity ?: return
        CoroutineScope(Dispatchers.Main).launch {
            showAlertDialogAsync(activity, text, confirmListener, cancelListener)
        }
    }

    /**
     * Empty messages are dropped. The toast uses the application context, so it does not depend on
     * the dialog still being attached.
     */
    private fun showToastWithPolicyEnabledError(message: String) {
        if (message.isEmpty()) {
            return
        }
        NUIToastUtil.show(applicationContext, message, Toast.LENGTH_SHORT)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortList() {
        adInformationListAdapter.apply {
            adInformationItems.sortBy { it.adInformationViewOrder }
            itemList = adInformationItems
            binding.simpleListView.adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        const val TAG = "NUIAdInformationDialog"
        /**
         * Bundle key shared by newInstance, which writes the option, and createView, which reads
         * it.
         */
        const val KEY_OPTIONS = "nxp_push_option"

        /**
         * The arguments carry the default dialog theme under "android:theme" and the menu option
         * under KEY_OPTIONS.
         */
        fun newInstance(activity: Activity, option: NUIPushMenuOption) : NUIAdInformationDialog {
            val fragment = NUIAdInformationDialog()
            fragment.arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putParcelable(KEY_OPTIONS, option)
            }
            return fragment
        }
    }
}
