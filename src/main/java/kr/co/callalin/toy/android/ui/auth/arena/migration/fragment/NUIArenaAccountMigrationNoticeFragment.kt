/*
 * Shows a notice screen for moving an earlier account to a new one, built from the previous guid,
 * member ID, member type, provider code and token passed in through newInstance. When view state
 * is restored, those arguments feed the view model's fetch unless notice info is already held, and
 * the view model is handed to the binding for display. One observer follows the view model's
 * loading and error fields to show or hide progress and to report failures; it is attached in
 * onViewCreated and detached in onDestroyView. The create button passes the previous guid, member
 * ID and fetched current user to a sign-up fragment, and the guide link opens the fetched URL in a
 * web view.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.toylog.ToyLog
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NUIArenaAccountMigrationNoticeViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel

class NUIArenaAccountMigrationNoticeFragment : NUIFragment() {

    companion object {

        /**
         * The keys written here must match those read later: prevGuid and prevMemberID go to
         * sign-up, while member type, provider code and token are only used for the fetch.
         */
        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            token: String,
            prevMemberType: Int,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationNoticeFragment {
            val fragment = NUIArenaAccountMigrationNoticeFragment()
            fragment.arguments = Bundle().apply {
                putString("prevGuid", prevGuid)
                putInt("prevMemberType", prevMemberType)
                putInt("currentProviderCode", currentProviderCode)
                putString("migrationToken", token)
                putString("prevMemberID", prevMemberID)
            }
            return fragment
        }
    }

    private var binding: NUIArenaAccountMigrationNoticeViewBinding? = null
    /**
     * Held by the fragment instance rather than by the view, so fetched info outlives a recreated
     * view for as long as the fragment lives, which lets onViewStateRestored skip a second fetch.
     */
    private val migrationViewModel = NUIArenaAccountMigrationNoticeViewModel()

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.createBtn -> {
                    // Throws if the fragment was created without arguments; missing strings fall
                    // back to empty ones.
                    val bundle = arguments!!
                    val prevGuid = bundle.getString("prevGuid") ?: ""
                    val prevMemberID = bundle.getString("prevMemberID") ?: ""
                    val migrationNoticeInfo = migrationViewModel.migrationNoticeInfo.get()

                    // A tap before the fetch has produced info, or after it failed, only logs and
                    // navigates nowhere.
                    if (migrationNoticeInfo == null) {
                        ToyLog.e("migrationNoticeInfo is null")
                        return
                    }

                    val fragment = NUIArenaAccountSignUpFragment.newInstance(
                        prevGuid,
                        prevMemberID,
                        migrationNoticeInfo.currentUser
                    )
                    navigationController?.navigate(fragment)
                }
                R.id.migrationGuideLinkTextView -> {
                    val migrationNoticeInfo = migrationViewModel.migrationNoticeInfo.get()
                    if (migrationNoticeInfo != null) {
                        showWeb(migrationNoticeInfo.migrationNoticeLinkUrlString)
                    }
                }
            }
        }
    }

    /**
     * One callback serves both fields, choosing a branch by which observable fired, so each cast
     * matches the field that branch checked.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
            when (observable) {
                migrationViewModel.isLoading -> {
                    getProgressController()?.let {
                        if ((observable as ObservableBoolean).get()) {
                            it.showProgress()
                        } else {
                            it.hideProgress()
                        }
                    }
                }
                migrationViewModel.error -> {
                    // A null error value is ignored rather than dispatched as a failure.
                    val error = (observable as ObservableField<NUIError>).get() ?: return
                    dispatchFailureResult(error.code, error.message, error.detail)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binding is kept nullable because onDestroyView clears it; the let block in onViewCreated
        // does nothing while it is null.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_arena_account_migration_notice_view,
            container,
            false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null

        // Balances the registrations in onViewCreated, so loading and error changes stop reaching
        // this fragment once its view is gone.
        migrationViewModel.also {
            it.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
            it.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            migrationViewModel.also {
                it.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
                it.error.addOnPropertyChangedCallback(propertyChangeObserver)
            }

            it.viewModel = migrationViewModel
            it.createBtn.setOnClickListener(clickHandler)
            it.migrationGuideLinkTextView.setOnClickListener(clickHandler)

            val nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext)
            it.also {
                it.createBtn.text = nxToyLocaleManager.getString(com.callalin.platform.ui.R.string.npres_auth_arena_account_creation_button_text)
                it.titleTextView.text = nxToyLocaleManager.getString(com.callalin.platform.ui.R.string.npres_auth_arena_account_migration_notice_title_text)

                val migrationGuideLinkText = nxToyLocaleManager.getString(com.callalin.platform.ui.R.string.npres_auth_arena_account_migration_guide_link_text)
                // Underlines the whole text, from index 0 to its length, so the label reads as a
                // link.
                it.migrationGuideLinkTextView.text = SpannableString(migrationGuideLinkText).apply {
                    setSpan(UnderlineSpan(), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Returning here when info already exists, for example on coming back from the sign-up
        // screen, avoids fetching it again.
        migrationViewModel.migrationNoticeInfo.get()?.let {
            return
        }

        val bundle = arguments!!
        val prevGuid = bundle.getString("prevGuid") ?: ""
        // Bundle.getInt gives 0 for a missing key, so absent numbers reach the fetch as 0.
        val prevMemberType = bundle.getInt("prevMemberType")
        val currentProviderCode = bundle.getInt("currentProviderCode")
        val migrationToken = bundle.getString("migrationToken") ?: ""

        migrationViewModel.fetchMigrationNoticeInfo(prevGuid, prevMemberType, currentProviderCode, migrationToken)
    }

    /**
     * Opens the URL with the title bar turned off, through the board manager, against the current
     * activity.
     */
    fun showWeb(urlString: String) {
        NXPWebInfo(urlString).also {
            it.setTitleBar(false)
            NXBoardManager.getInstance().showWeb(activity, it, true, null)
        }
    }
}
