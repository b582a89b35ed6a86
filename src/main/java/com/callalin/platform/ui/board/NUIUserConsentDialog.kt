/*
 * Shows a consent popup whose content comes from a JSON string, sends the user's agree or refuse
 * choice, and reports the outcome through the two callbacks. newInstance puts the JSON and a theme
 * into the arguments, and onCreate parses that JSON into userConsentResultSet. activityCreated
 * then binds the parsed data, sets the button labels and applies the layout for the current
 * orientation. A button tap launches a coroutine that calls NUIOperate.setUserConsentState while
 * the progress view is shown, invokes the success or failure callback, and dismisses the dialog.
 * onCreate must run before activityCreated or any tap, because both read the lateinit result set.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiUserConsentViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIUserConsentDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Inflated on first use with no parent; the progress view is added as the last child of the
     * root, so this first access also creates progressView.
     */
    private val binding by lazy {
        NuiUserConsentViewBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            (root as ViewGroup).addView(progressView)
        }
    }

    /**
     * Invoked only after a successful update, with the agreement status value and agreedAt, which
     * becomes an empty string when null.
     */
    private var userConsentStateCallback: ((status: Int, agreedAt: String) -> Unit)? = null
    fun getUserConsentStateCallback() = userConsentStateCallback
    fun setUserConsentStateCallback(callback: ((status: Int, agreedAt: String) -> Unit)?) {
        userConsentStateCallback = callback
    }

    private var failedCallback: ((error: NUIError) -> Unit)? = null
    fun getFailedCallback() = failedCallback
    fun setFailedCallback(callback: ((error: NUIError) -> Unit)?) {
        failedCallback = callback
    }

    /**
     * Fills its parent and stays hidden until showProgress is called.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    private lateinit var userConsentResultSet: NXPGetConsentPopupResponse.ResultSet

    private val clickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Taps are ignored while a request is in flight, so a double tap cannot send a second
            // request.
            if (isShowingProgress) return

            CoroutineScope(Dispatchers.Main).launch {
                // Any view other than btnPositive, such as btnNegative, counts as a refusal.
                val isPositiveClick = view.id == R.id.btnPositive
                showProgress()
                // A null placement_code is sent as an empty string.
                val result = NUIOperate.setUserConsentState(userConsentResultSet.placement_code ?: "", isPositiveClick)
                // Hidden before branching, so the spinner is cleared on both success and failure.
                hideProgress()
                result.onSuccess {
                    userConsentStateCallback?.invoke(it.result.agreementStatus.value, it.result.agreedAt ?: "")
                    dismiss()
                }
                result.onFailure {
                    // The failure is converted into an NUIError for the caller, and the dialog is
                    // dismissed in this case too.
                    failedCallback?.invoke(NUIOperate.getUserConsentStateErrorResult(activity.applicationContext, it as NXPError))
                    dismiss()
                }
            }

        }
    }

    /**
     * Portrait gives a bottom padding of 30dp, a maximum height of 394dp and a title margin of
     * 36dp; any other orientation gives 20dp, 300dp and 24dp. The top padding stays 12dp in both
     * cases.
     */
    private fun setChangedOrientation(orientation: Int) {
        binding.apply {
            scrollViewContents.setPadding(
                0,
                12f.dpToPx().toInt(),
                0,
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 30f.dpToPx() else 20f.dpToPx()).toInt()
            )

            val scrollViewContentsLayoutParams = scrollViewContents.layoutParams as ConstraintLayout.LayoutParams
            scrollViewContentsLayoutParams.matchConstraintMaxHeight =
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 394f.dpToPx() else 300f.dpToPx()).toInt()
            // Assigning the params back is what makes the view lay out again with the new maximum
            // height.
            scrollViewContents.layoutParams = scrollViewContentsLayoutParams

            val tvTitleLayoutParams = tvTitle.layoutParams as ConstraintLayout.LayoutParams
            tvTitleLayoutParams.topMargin =
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 36f.dpToPx() else 24f.dpToPx()).toInt()
            tvTitle.layoutParams = tvTitleLayoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument falls back to "{}"; the !! throws if parsing returns null.
        userConsentResultSet = NXPJsonUtil.fromObject(arguments.getString(KEY_CONSENT_POPUP_INFO, "{}"), NXPGetConsentPopupResponse.ResultSet::class.java)!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the orientation-specific sizes when a configuration change is delivered to
        // the dialog.
        setChangedOrientation(newConfig.orientation)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View = binding.root

    override fun activityCreated() {
        binding.apply {
            binding.setConsentPopupResultSet(userConsentResultSet)
            binding.setOnClickListener(clickListener)

            // Only button_type "1" hides the negative button and uses single_button_name. Any
            // other value keeps both buttons and labels the positive one with confirm_button_name.
            if (userConsentResultSet.button_type == BUTTON_TYPE_SINGLE) {
                btnNegative.visibility = View.GONE
                btnPositive.text = userConsentResultSet.contents_info?.single_button_name ?: ""

            } else {
                btnPositive.text = userConsentResultSet.contents_info?.confirm_button_name ?: ""
            }

            // Applies the initial layout, because onConfigurationChanged runs only on later
            // changes.
            setChangedOrientation(resources.configuration.orientation)
        }
    }

    companion object {
        const val TAG = "NUIUserConsentDialog"
        private const val BUTTON_TYPE_SINGLE = "1"
        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"

        fun newInstance(
            activity: Activity,
            consentPopupInfo: String
        ): NUIUserConsentDialog {
            val dialog = NUIUserConsentDialog()
            val args = Bundle().apply {
                putInt("android:theme", getToyDefaultTheme(activity))
                putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
