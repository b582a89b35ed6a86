/*
 * Shows an email verification-code screen for the account email passed in the fragment arguments,
 * and runs a caller-supplied callback once verification succeeds. All three buttons share one
 * click handler, which calls the view model's verifyCode or resendCode with the UUID and locale
 * from the common preference controller, or closes the screen. One shared property callback
 * watches three observable booleans on the view model: it toggles the progress indicator, fires
 * the completion block, or shows a resend-success alert. That callback is attached in
 * onViewCreated and detached in onDestroyView, so view model changes reach this fragment only
 * while its view exists.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiArenaAccountEmailVerificationViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.common.NUIAlertDialog

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel

class NUIArenaAccountEmailVerificationFragment : NUIFragment() {

    companion object {
        /**
         * The email goes into the arguments bundle under accountEmail, but the completion callback
         * is kept only in this instance's field, not in the bundle.
         */
        fun newInstance(
            email: String,
            completionBlock: () -> Unit
        ): NUIArenaAccountEmailVerificationFragment {
            val fragment = NUIArenaAccountEmailVerificationFragment()
            val bundle = Bundle()
            bundle.putString("accountEmail", email)
            fragment.arguments = bundle
            fragment.completionBlock = completionBlock
            return fragment
        }
    }

    private var binding: NuiArenaAccountEmailVerificationViewBinding? = null
    /**
     * Set to null right after its first call, so a later true verifyResult cannot run it a second
     * time.
     */
    private var completionBlock: (() -> Unit)? = null
    /**
     * Created with the fragment rather than the view, so it lives across view destroy and recreate
     * on the same instance.
     */
    private val verificationViewModel = NUIArenaAccountEmailVerificationViewModel()

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Read again on every click; a missing key gives an empty email instead of null.
            val email = arguments.getString("accountEmail") ?: ""
            when (view.id) {
                R.id.verifyBtn -> {
                    binding?.let {
                        val code = it.verifyCodeInput.text.toString()
                        verificationViewModel.verifyCode(
                            email,
                            code,
                            NXToyCommonPreferenceController.getInstance().getUUID()
                        )
                        // The input is cleared as soon as verifyCode returns, whatever the
                        // verification outcome turns out to be.
                        it.verifyCodeInput.text.clear()
                    }
                }
                R.id.resendBtn -> {
                    NXToyCommonPreferenceController.getInstance().run {
                        ToyLog.dd("locale:$locale, " +
                                " uuid:${getUUID()} ")
                        // Resend sends the stored locale and UUID together with the email.
                        verificationViewModel.resendCode(email, locale, getUUID())
                    }
                }
                R.id.cancelClickableTextView -> {
                    // When navigationController is null, tapping cancel does nothing.
                    navigationController?.close(this@NUIArenaAccountEmailVerificationFragment)
                }
            }
        }
    }

    /**
     * A single callback serves three observables, so it checks which view model field sent the
     * change before acting on it.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
            when (observable) {
                verificationViewModel.isLoading -> {
                    if ((observable as ObservableBoolean).get())
                        getProgressController()?.showProgress()
                    else
                        getProgressController()?.hideProgress()
                }
                verificationViewModel.verifyResult -> {
                    // Only a true value triggers completion; a false verifyResult is ignored here.
                    if ((observable as ObservableBoolean).get()) {
                        completionBlock?.invoke()
                        completionBlock = null
                    }
                }
                verificationViewModel.didResendCode -> {
                    (observable as ObservableBoolean).run {
                        // The alert is shown only when the flag turns true, not when it resets to
                        // false.
                        if (get()) {
                            val message = NXToyLocaleManager.getInstance(applicationContext)
                                .getString(com.callalin.platform.ui.R.string.npres_auth_arena_send_verification_code_success)
                            showAlertMessage(message)
                        }
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_arena_account_email_verification_view,
            container,
            false
        )
        // The binding stored here is what onViewCreated needs; if it is null, no setup runs.
        return binding?.root
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        // The callbacks must be removed because the view model outlives the view; without this, a
        // change after the view is destroyed would still try to show progress or alerts.
        binding = null
        verificationViewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.verifyResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.didResendCode
            .removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            // Registration happens inside binding?.let, so callbacks are attached only when a
            // binding exists, matching the removal in onDestroyView.
            verificationViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
            verificationViewModel.verifyResult
                .addOnPropertyChangedCallback(propertyChangeObserver)
            verificationViewModel.didResendCode
                .addOnPropertyChangedCallback(propertyChangeObserver)
            val localeManger = NXToyLocaleManager.getInstance(applicationContext)
            // Hands the view model to the layout so its data-binding expressions can read it.
            it.viewModel = verificationViewModel
            it.descriptionTextView.text =
                localeManger.getString(com.callalin.platform.ui.R.string.npres_auth_arena_reset_password_verify_description)
            it.verifyCodeInput.hint = localeManger.getString(com.callalin.platform.ui.R.string.npres_auth_arena_verify_code_hint)
            it.resendBtn.apply {
                setOnClickListener(clickHandler)
                text = localeManger.getString(com.callalin.platform.ui.R.string.npres_auth_arena_reset_password_resend)
            }
            it.verifyBtn.apply {
                setOnClickListener(clickHandler)
                text = localeManger.getString(com.callalin.platform.ui.R.string.npres_auth_arena_email_verify)
            }
            it.cancelClickableTextView.apply {
                setOnClickListener(clickHandler)
                text = localeManger.getString(com.callalin.platform.ui.R.string.npres_auth_arena_cancel)
            }
        }
    }

    /**
     * The optional completion runs both on the confirm button and on cancel; the resend alert
     * passes none, so both do nothing there.
     */
    private fun showAlertMessage(message: String, completion: (() -> Unit)? = null) {
        val localeManger = NXToyLocaleManager.getInstance(applicationContext)
        NUIAlertDialog(activity).run {
            setMessage(message)
            setPositiveButton(localeManger.getString(com.callalin.platform.ui.R.string.confirm)) {
                completion?.invoke()
            }
            setOnCancelListener {
                completion?.invoke()
            }
            show()
        }
    }
}
