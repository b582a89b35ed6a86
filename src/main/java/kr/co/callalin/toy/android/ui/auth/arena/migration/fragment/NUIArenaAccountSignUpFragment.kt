/*
 * Drives a sign-up screen that creates or fetches an account from an email and a SHA-512 hash of
 * the typed password, then links it to an earlier account named in the fragment arguments.
 * onViewCreated registers one shared propertyChangeObserver on five observables of
 * signUpViewModel, and onDestroyView removes it from the same five, so the two lists must stay in
 * step. A tap on the create button sends the email and hash to createOrGet. The view model's
 * answers come back through the observer, which may open email verification, call linkAccount,
 * show the completion screen or print an error. emailCache and encryptedPasswordCache carry the
 * inputs between these asynchronous steps.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toCharArray
import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBinding
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.getAttributeData

import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo
import kr.co.callalin.toy.android.ui.auth.arena.migration.setErrorMessage
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIPendingSignUpUser

class NUIArenaAccountSignUpFragment: NUIFragment() {

    /**
     * Set only by newInstance and read when migration completes; if the fragment is built another
     * way, that read throws UninitializedPropertyAccessException.
     */
    private lateinit var currentUser: NUIMigrationNoticeInfo.NUICurrentUser
    /**
     * Set in onCreateView and cleared in onDestroyView; every handler goes through binding?.let,
     * so events arriving without a view touch no widgets.
     */
    private var binding: NuiArenaAccountSignUpViewBinding? = null

    /**
     * Created with the fragment instance, so its state outlives a destroyed and re-created view.
     */
    private val signUpViewModel: NUIArenaSignUpViewModel = NUIArenaSignUpViewModel()

    // Kept to fetch the user again after email verification
    var emailCache: String? = null

    /**
     * Holds the SHA-512 hash from the last create tap so fetchUserInfo can retry after email
     * verification; it is cleared once a pending sign-up user arrives.
     */
    var encryptedPasswordCache: String? = null

    @Deprecated("Deprecated in Java")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the caller adds the returned root to container itself.
        binding = DataBindingUtil.inflate<NuiArenaAccountSignUpViewBinding?>(
            inflater,
            com.callalin.npaccount.R.layout.nui_arena_account_sign_up_view,
            container,
            false
        ).apply {
            binding = this
        }
        return binding?.root
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        // binding is cleared first, so any callback that fires before removal finds no view and
        // does nothing.
        binding = null
        // Removing the observer from all five observables stops progress, navigation and error
        // handling while no view exists.
        signUpViewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.pendingSignUpUser.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.didCompleteMigration.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.arenaAccountLinkedGuid.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            signUpViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.pendingSignUpUser.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.didCompleteMigration.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.arenaAccountLinkedGuid.addOnPropertyChangedCallback(propertyChangeObserver)

            // Hands the same view model to the layout so bound expressions read the state this
            // fragment observes.
            binding.setViewModel(signUpViewModel)
            val localizedStringManager = NXToyLocaleManager.getInstance(applicationContext)

            binding.titleTextView.text = localizedStringManager.getString(R.string.npres_account_creation_text)
            binding.labelTextView.text = localizedStringManager.getString(R.string.npres_nexon_account_creation_label_text)

            val emailEditText = binding.emailInput
            emailEditText.inputEditText.apply {
                hint = localizedStringManager.getString(R.string.npres_auth_arena_email_hint)
                // Email keyboard; Next moves focus on to the password field, FORCE_ASCII asks for
                // an ASCII keyboard and NO_EXTRACT_UI suppresses the fullscreen landscape editor.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                imeOptions = EditorInfo.IME_ACTION_NEXT or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_FORCE_ASCII
                // Focus starts on the email field.
                requestFocus()
            }

            val passwordEditText = binding.passwordInput
            passwordEditText.inputEditText.apply {
                hint = localizedStringManager.getString(R.string.npres_auth_arena_signup_password_hint)
                // The password variation masks the typed characters.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_FORCE_ASCII
            }
            binding.createBtn.setOnClickListener(clickHandler)
            binding.createBtn.text = localizedStringManager.getString(R.string.npres_create_account_and_play_button_text)

            // Without LinkMovementMethod, taps on the ClickableSpans below never reach their
            // onClick.
            binding.termsTextView.movementMethod = LinkMovementMethod.getInstance()
            val termsOfUseText = localizedStringManager.getString(R.string.npres_auth_arena_terms_privacy_policy_text)
            val spannableString =
                SpannableString(termsOfUseText).apply {
                    val termsOfUseLinkText = localizedStringManager.getString(R.string.npres_auth_arena_terms_of_use_link)
                    // The span covers the link text found inside the full sentence; for a link
                    // found at index 10 with length 5, it spans 10 up to, but not including, 15.
                    val linkTextLocation = indexOf(termsOfUseLinkText)

                    setSpan(
                        createClickableSpan {
                            // The Uri is stored in the view's tag; the else branch of clickHandler
                            // reads it back to open the page.
                            it.tag = Uri.parse(NXPArenaUtil.getTermURL())
                        },
                        linkTextLocation,
                        linkTextLocation + termsOfUseLinkText.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    val privacyLinkText = localizedStringManager.getString(R.string.npres_auth_arena_privacy_policy_link)
                    val privacyLinkTextLocation = indexOf(privacyLinkText)
                    setSpan(
                        createClickableSpan {
                            it.tag = Uri.parse(NXPArenaUtil.getPolicyURL())
                        },
                        privacyLinkTextLocation,
                        privacyLinkTextLocation + privacyLinkText.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

            binding.termsTextView.text = spannableString
        }
    }

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // The create button starts sign-up; any other view reaching here, such as the terms
            // text forwarded by a span, opens its tagged Uri.
            if (view.id == com.callalin.npaccount.R.id.createBtn) {
                binding?.let { binding ->
                    val email = binding.emailInput.inputEditText.text.toString()
                    emailCache = email
                    // The password is copied out and the editable cleared, so the field is empty
                    // after the tap.
                    val passwordText = binding.passwordInput.inputEditText.text!!
                    val passwordChars = passwordText.toCharArray()
                    passwordText.clear()

                    val encryptedPassword =
                        NXByteUtil.charArrayToBytes(passwordChars).let { bytes ->
                            val hashedPassword = NXCrypto.sha512(bytes)
                            // Zeroes the byte copy of the password once the hash is taken.
                            bytes.fill(0)
                            hashedPassword
                        }
                    encryptedPasswordCache = encryptedPassword

                    NXToyCommonPreferenceController.getInstance().apply {
                        // Sends email, hash, two device identifiers and the locale from the shared
                        // preference controller; the !! throws if the hash came back null.
                        signUpViewModel.createOrGet(email, encryptedPassword!!, this.uuid, this.getUUID2(), this.locale)
                    }
                }
            } else {
                (view.tag as? Uri)?.let { uri ->
                    showWeb(uri.toString())
                }
            }
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // One observer serves every observable, so the branch is chosen by which object
            // changed, and propertyId is ignored.
            when(sender) {
                signUpViewModel.isLoading -> {
                    getProgressController()?.apply {
                        // Shows progress while loading is true and hides it when false; nothing
                        // happens without a progress controller.
                        if ((sender as ObservableBoolean).get()) {
                            showProgress()
                        } else {
                            hideProgress()
                        }
                    }
                }
                signUpViewModel.error -> {
                    (sender as ObservableField<NUIError>).get()?.let {
                        // Only the need-email-verification code is handled in this branch; other
                        // error codes cause no action here.
                        if (it.code == AuthErrorCode.ArenaAuthNeedEmailVerification.value) {
                            ToyLog.dd("move to NUIArenaAccountEmailVerificationFragment: $this")
                            // The verification screen gets the cached email, or an empty string if
                            // none. Its callback goes back one screen and retries with
                            // fetchUserInfo using the cached email and hash, without the locale.
                            NUIArenaAccountEmailVerificationFragment.newInstance(emailCache?:"") {
                                navigationController?.back()
                                NXToyCommonPreferenceController.getInstance().apply {
                                    ToyLog.dd("fetchUserInfo, emailLength:${emailCache?.length}, encryptedPWLength:${encryptedPasswordCache?.length}}")
                                    signUpViewModel.fetchUserInfo(emailCache?:"", encryptedPasswordCache?:"", this.uuid, this.getUUID2())
                                }
                            }.let {
                                navigationController?.navigate(it)
                            }
                        }
                    }
                }
                signUpViewModel.pendingSignUpUser -> {
                    (sender as ObservableField<NUIPendingSignUpUser?>).get()?.let {
                        // The hash is dropped once a pending user exists; linking needs only its
                        // memberID and the prevGuid and prevMemberID passed to newInstance, each
                        // empty if absent.
                        encryptedPasswordCache = null
                        signUpViewModel.linkAccount(
                            memberID = it.memberID,
                            prevGuid = arguments.getString("prevGuid").orEmpty(),
                            prevMemberID = arguments.getString("prevMemberID").orEmpty()
                        )
                    }
                }
                signUpViewModel.didCompleteMigration -> {
                    // Navigates only when the flag turns true; a change to false is ignored.
                    if ((sender as ObservableBoolean).get()) {
                        // The completion screen receives the new email together with the current
                        // user's email and provider code.
                        NUIArenaAccountMigrationCompletionFragment.newInstance(
                            emailCache?:"",
                            currentUser.email,
                            currentUser.providerCode
                        ).let { destination ->
                            navigationController?.navigate(destination)
                        }
                    }
                }
                signUpViewModel.arenaAccountLinkedGuid -> {
                    (sender as ObservableField<String?>).get()?.let {
                        binding?.let { binding ->
                            val message = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_auth_arena_account_can_not_link_error_message)
                            setErrorMessage(binding.errorTextView, message)
                        }
                    }
                }
            }
        }
    }

    private fun createClickableSpan(clickAction: ((View) -> Unit)): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                clickAction(view)
                // clickAction runs first so the Uri tag is already set when clickHandler reads it.
                clickHandler.onClick(view)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                // Underlines the link and colours it with the theme's on-surface colour instead of
                // the default link style.
                textPaint.isUnderlineText = true
                textPaint.color = getAttributeData(activity, R.attr.toyColorOnSurface)
            }
        }
    }

    companion object {
        fun newInstance(prevGuid: String, prevMemberID: String, currentUser: NUIMigrationNoticeInfo.NUICurrentUser): NUIArenaAccountSignUpFragment {
            return NUIArenaAccountSignUpFragment().apply {
                // Only prevGuid and prevMemberID go into the Bundle; currentUser is kept as a
                // plain field.
                arguments = Bundle().apply {
                    putString("prevGuid", prevGuid)
                    putString("prevMemberID", prevMemberID)
                }
                this.currentUser = currentUser
            }
        }
    }

    fun showWeb(urlString: String) {
        val info = NXPWebInfo(urlString)
        // Opens the given URL through the board manager with the title bar hidden.
        info.setTitleBar(false)
        NXBoardManager.getInstance().showWeb(activity, info, true, null)
    }
}
