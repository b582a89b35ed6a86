/*
 * Shows a dialog where the user picks which of two linked accounts becomes the primary platform:
 * the Nexon account or one console or PC store account. newInstance packs the selection type,
 * token and both platform identities into the arguments, and lazy properties read them back on
 * first use. onViewCreated fills in the text and icons, attaches one click handler to every
 * control, and subscribes a single observer to three view-model observables. Confirm hands the
 * chosen identity to the view model. The observer then shows or hides progress, or reports failure
 * or success through the public callbacks and dismisses. onDestroyView removes the three
 * subscriptions that onViewCreated added.
 */
package com.callalin.platform.ui.auth.ial.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.ial.viewmodel.NUIPrimaryPlatformViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiPrimaryPlatformSelectionViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

class NUIPrimaryPlatformSelectionDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    /**
     * Nullable because it is set in createView; the handlers reach it through safe calls.
     */
    private var binding: NuiPrimaryPlatformSelectionViewBinding? = null
    private val primaryPlatformViewModel = NUIPrimaryPlatformViewModel()
    /**
     * Created on first access from isLandscape, and afterwards changed only by
     * onConfigurationChanged.
     */
    private val isLandScapeObservable: ObservableBoolean by lazy { ObservableBoolean(isLandscape) }
    private val selectionType: NUISelectionType by lazy {
        // Unknown stored values fall back to General through fromInt, so a saved 1211 gives
        // WithoutGuid and 999 gives General.
        NUISelectionType.fromInt(arguments?.getInt(KEY_SELECTION_TYPE, NUISelectionType.General.value) as Int).also {
            ToyLog.dd("selectionType:$it")
        }
    }
    private val ppToken: String by lazy {
        // A missing key yields the empty-string default; the same holds for the four identity
        // strings below.
        arguments?.getString(KEY_PP_TOKEN, "") as String
    }
    private val primaryPlatformType: String by lazy {
        arguments?.getString(KEY_PRIMARY_PLATFORM_TYPE, "") as String
    }
    private val primaryPlatformUserId: String by lazy {
        arguments?.getString(KEY_PRIMARY_PLATFORM_USER_ID, "") as String
    }
    private val nexonPlatformType: String by lazy {
        arguments?.getString(KEY_NEXON_PLATFORM_TYPE, "") as String
    }
    private val nexonPlatformUserId: String by lazy {
        arguments?.getString(KEY_NEXON_PLATFORM_USER_ID, "") as String
    }

    /**
     * Resolved once and reused by every localized label and message in the dialog.
     */
    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): View {
        // The inflated root is never attached to the parent here, so that the base class can place
        // it itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_primary_platform_selection_view, group, false)
        val rootView = binding!!.root

        // The progress bar fills the whole root as an overlay, and only a ViewGroup root can hold
        // it.
        if (rootView is ViewGroup) {
            rootView.addView(progressView)
        }

        return rootView

    }

    override val progressView: NUIProgressBar by lazy {
        // Starts GONE; showProgress and hideProgress in the observer switch it as the view model
        // reports isInProgress.
        NUIProgressBar(activity!!).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            visibility = View.GONE
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View?, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (null != binding) {
            binding?.let { binding ->
                primaryPlatformViewModel.isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
                primaryPlatformViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
                primaryPlatformViewModel.primaryPlatformType.addOnPropertyChangedCallback(propertyChangeObserver)

                // Binding the observable, not a plain boolean, lets the layout react later when
                // onConfigurationChanged sets it.
                binding.isLandscape = isLandScapeObservable

                binding.alertMessage.text = localizedAlertMessage()
                binding.selectionMessage.text = localizedSelectionMessage()

                binding.nexonLayout.setOnClickListener(clickHandler)
                binding.steamConsolePlatformLayout.setOnClickListener(clickHandler)

                // nexonText 이기 때문에 en_US 언어로 고정
                binding!!.nexonTextView.text =
                    NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.EN_US)
                        .getString(R.string.npres_default_company_name)
                // The name and icon both come from primaryPlatformType; an unknown type shows its
                // raw text with the steam icon.
                binding!!.steamConsolePlatformTextView.text = getDisplayName(primaryPlatformType)
                binding!!.steamConsoleIconImageView.setImageResource(getDisplayIconResourceID(primaryPlatformType))

                binding.cancelButton.text =
                    localizedContext.getString(R.string.npres_cancel)
                binding.cancelButton.setOnClickListener(clickHandler)

                binding.confirmButton.text = localizedContext.getString(R.string.confirm)
                binding.confirmButton.setOnClickListener(clickHandler)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Updates the bound observable so the layout can switch between portrait and landscape
        // without being rebuilt.
        isLandScapeObservable.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the view model's observables would keep calling back into a dialog whose
        // view is gone.
        primaryPlatformViewModel.let {
            it.isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
            it.error.removeOnPropertyChangedCallback(propertyChangeObserver)
            it.primaryPlatformType.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    /**
     * The two platform rows act as a pair of radio buttons: selecting one clears the other and
     * enables confirm.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.nexonLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = true
                        it.nexonTextView.isSelected = true
                        it.steamConsolePlatformLayout.isSelected = false
                        it.steamConsolePlatformTextView.isSelected = false

                        it.confirmButton.isEnabled = true
                    }
                }
                R.id.steamConsolePlatformLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = false
                        it.nexonTextView.isSelected = false
                        it.steamConsolePlatformLayout.isSelected = true
                        it.steamConsolePlatformTextView.isSelected = true

                        it.confirmButton.isEnabled = true
                    }
                }
                R.id.cancelButton -> {
                    // Cancel never reaches the view model; it reports a UserCancel error and
                    // dismisses right away.
                    dispatchFailureResult(getUserCancelError())
                }
                R.id.confirmButton -> {
                    binding?.let {
                        // The Nexon row being selected picks the Nexon identity; any other state
                        // sends the primary platform identity. The result comes back later through
                        // the observer, not from this call.
                        if (it.nexonLayout.isSelected) {
                            primaryPlatformViewModel.updatePrimaryPlatform(
                                ppToken,
                                nexonPlatformType,
                                nexonPlatformUserId
                            )
                        } else {
                            primaryPlatformViewModel.updatePrimaryPlatform(
                                ppToken,
                                primaryPlatformType,
                                primaryPlatformUserId
                            )
                        }
                    }
                }
            }
        }
    }

    private fun getDisplayIconResourceID(platformType: String): Int {
        // Matching is case-insensitive, so "PSN" and "psn" both get the ps icon.
        return when (platformType.lowercase()) {
            "psn" -> R.drawable.ic_platform_ps
            "xbox" -> R.drawable.ic_platform_xbox
            "steam" -> R.drawable.ic_platform_steam
            "nintendo" -> R.drawable.ic_platform_switch
            "epicgames" -> R.drawable.ic_platform_epic
            else -> {
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "PrimaryPlatformType is invalid.  type:$platformType"
                )
                // Unknown types are logged and then fall back to the steam icon rather than
                // failing.
                R.drawable.ic_platform_steam
            }
        }
    }

    private fun getDisplayName(platformType: String): String {
        return when (platformType.lowercase()) {
            "psn" -> "PlayStation™Network"
            "xbox" -> "XBOX"
            "steam" -> "STEAM"
            "nintendo" -> "Nintendo"
            "epicgames" -> "EpicGames"
            else -> platformType
        }
    }

    private fun localizedAlertMessage(): String {
        // Each case joins two localized sentences with a single space; the when covers all three
        // enum values, so no else is needed.
        return when (selectionType) {
            NUISelectionType.General -> localizedContext.getString(R.string.npres_ial_account_linking_alert_message) +
                    " " +
                    localizedContext.getString(R.string.npres_ial_account_conflict_alert_message)

            NUISelectionType.WithoutGuid -> localizedContext.getString(R.string.npres_ial_account_linking_alert_message) +
                    " " +
                    localizedContext.getString(R.string.npres_ial_account_selection_message)

            NUISelectionType.AccountChange -> localizedContext.getString(R.string.npres_ial_account_resolving_alert_message) +
                    " " +
                    localizedContext.getString(R.string.npres_ial_account_change_alert_message)
        }
    }

    private fun localizedSelectionMessage(): String {
        return when (selectionType) {
            NUISelectionType.General -> localizedContext.getString(R.string.npres_ial_account_selection_message)
            // Both non-General types insert the platform's display name into the creation message,
            // for example "STEAM" for "steam".
            NUISelectionType.WithoutGuid, NUISelectionType.AccountChange -> String.format(
                localizedContext.getString(R.string.npres_ial_account_creation_message),
                getDisplayName(primaryPlatformType)
            )
        }
    }

    /**
     * 성공 리절트를 담당하는 콜백
     */
    var successCallback: ((String) -> Unit)? = null

    /**
     * The callback runs before dismiss, and a missing callback still dismisses the dialog.
     */
    private fun dispatchSuccessResult(result: String) {
        successCallback?.invoke(result)
        dismiss()
    }

    /**
     * 실패 리절트를 담당하는 콜백
     */
    var failureCallback: ((NUIError) -> Unit)? = null

    /**
     * Used both for cancel and for errors from the view model; the same order of callback then
     * dismiss applies.
     */
    private fun dispatchFailureResult(error: NUIError) {
        failureCallback?.invoke(error)
        dismiss()
    }

    private fun getUserCancelError(): NUIError {
        // Pairs the UserCancel code with the localized cancel text so that callers see one error
        // shape for every failure.
        return NUIError(
            AuthErrorCode.UserCancel.value,
            localizedContext.getString(R.string.npres_logincancel)
        )
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            sender?.let {
                if (it == primaryPlatformViewModel.isInProgress) {
                    // The progress overlay follows every change of isInProgress, both true and
                    // false.
                    if ((it as ObservableBoolean).get()) {
                        showProgress()
                    } else {
                        hideProgress()
                    }
                } else if (it == primaryPlatformViewModel.error) {
                    // A null value, such as an error being cleared, returns from onPropertyChanged
                    // without dispatching.
                    val error = (it as ObservableField<NUIError>).get() ?: return
                    dispatchFailureResult(error)
                } else if (it == primaryPlatformViewModel.primaryPlatformType) {
                    // A non-null type means the update finished; that type string is what
                    // successCallback receives.
                    val primaryPlatformType = (it as ObservableField<String>).get() ?: return
                    dispatchSuccessResult(primaryPlatformType)
                }
            }
        }
    }

    enum class NUISelectionType(val value: Int) {
        /**
         * These numbers are stored in the arguments bundle and matched again by fromInt.
         */
        General(1210),
        WithoutGuid(1211),
        AccountChange(1212);

        companion object {
            @JvmStatic
            fun fromInt(value: Int): NUISelectionType {
                // Linear scan over the three values; the first match returns at once.
                NUISelectionType.values().let {
                    it.forEach { type ->
                        if (type.value == value) {
                            return type
                        }
                    }
                }

                // Reached for any value that matches no constant.
                return General
            }
        }
    }

    companion object {
        const val TAG = "NUIPrimaryPlatformSelectionDialog"
        const val KEY_SELECTION_TYPE = "selectionType"
        const val KEY_PP_TOKEN = "ppToken"
        const val KEY_PRIMARY_PLATFORM_TYPE = "primaryPlatformType"
        const val KEY_PRIMARY_PLATFORM_USER_ID = "primaryPlatformUserId"
        const val KEY_NEXON_PLATFORM_TYPE = "nexonPlatformType"
        const val KEY_NEXON_PLATFORM_USER_ID = "nexonPlatformUserId"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            type: NUISelectionType,
            ppToken: String,
            primaryPlatformType: String,
            primaryPlatformUserId: String,
            nexonPlatformType: String,
            nexonPlatformUserId: String
        ): NUIPrimaryPlatformSelectionDialog {
            return NUIPrimaryPlatformSelectionDialog().apply {
                arguments = Bundle().also {
                    // The theme is passed under the framework's "android:theme" key alongside the
                    // dialog's own arguments.
                    it.putInt(
                        "android:theme",
                        getToyDefaultTheme(activity)
                    )
                    // The enum is stored as its number and turned back into an enum by the lazy
                    // selectionType.
                    it.putInt(KEY_SELECTION_TYPE, type.value)
                    it.putString(KEY_PP_TOKEN, ppToken)
                    it.putString(KEY_PRIMARY_PLATFORM_TYPE, primaryPlatformType)
                    it.putString(KEY_PRIMARY_PLATFORM_USER_ID, primaryPlatformUserId)
                    it.putString(KEY_NEXON_PLATFORM_TYPE, nexonPlatformType)
                    it.putString(KEY_NEXON_PLATFORM_USER_ID, nexonPlatformUserId)

                }
            }
        }
    }
}
