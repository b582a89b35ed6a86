/*
 * Shows a dialog listing user-consent entries that arrive as a JSON string, and lets the user view
 * each entry and change its agreement state. newInstance stores the title and the JSON in the
 * arguments, and onCreate parses them into a list of UserConsentInfo. activityCreated sets up the
 * title bar, then queries the server for the state of each TOGGLE_SWITCH_BUTTON entry before
 * building the RecyclerView adapter. The adapter calls back into openExternalLinkCallback and
 * dataConsentStateCallback, and the second of these sends the new state and syncs matching rows.
 * While the progress overlay is visible, back presses and new consent changes are ignored.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.adapter.NUIUserConsentListAdapter
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NUIUserConsentListDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    private lateinit var title: String
    private lateinit var userConsentInfoList: List<UserConsentInfo>

    /**
     * Full-screen overlay that starts hidden. showProgress and hideProgress toggle only its
     * visibility.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * The overlay is added as the last child of the root, so it draws above the list. The root
     * must be a ViewGroup or this cast throws.
     */
    private val binding: NuiUserConsentListViewBinding by lazy {
        NuiUserConsentListViewBinding.inflate(LayoutInflater.from(activity), null, false)
            .apply {
                (root as ViewGroup).addView(progressView)
            }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title becomes an empty string.
        title = arguments.getString(KEY_TITLE, "")
        // A missing argument falls back to "{}". Whatever fromObject returns for it, a null result
        // becomes an empty list through orEmpty below.
        val json = arguments.getString(KEY_USER_CONSENT_INFO, "{}")
        // Builds the runtime type List<UserConsentInfo>, so parsing produces UserConsentInfo
        // elements rather than untyped maps.
        val listType = TypeToken.getParameterized(
            List::class.java, NUIUserConsentListDialog.UserConsentInfo::class.java
        ).type

        userConsentInfoList =
            (NXPJsonUtil.fromObject(json, listType) as List<UserConsentInfo>?).orEmpty()
    }


    override fun activityCreated() {
        binding.userConsentListTitle.setCommonTitleBarInfo(
            NUICommonTitleBarInfo(
                title = title,
                closeButtonVisibility = View.INVISIBLE,
                clickListener = object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        dismiss()
                    }
                },
            )
        )
        CoroutineScope(Dispatchers.Main).launch {
            showProgress()
            // TOGGLE_SWITCH_BUTTON 인 경우 동의 상태 조회 API 호출해서 값을 update한다.
            val toggleButtonList = userConsentInfoList.filter { userConsentInfo ->
                userConsentInfo.buttonType == "TOGGLE_SWITCH_BUTTON"
            }
            // The run label lets the first failure leave the loop. Every toggle entry, including
            // ones already updated, is set to Unknown, a toast is shown and the remaining queries
            // are skipped. For example, with three toggles where the second query fails, all three
            // become Unknown and the third is never queried.
            run {
                toggleButtonList.forEach { userConsentInfo ->
                    NUIOperate.getUserConsentState(userConsentInfo.placementCode).onSuccess { result ->
                        userConsentInfo.agreement = result.result.agreementStatus.value
                    }.onFailure { throwable ->
                        toggleButtonList.forEach {
                            it.agreement = NXPUserConsentAgreementStatus.Unknown.value
                        }
                        showErrorToast((throwable as NXPError).errorCode)
                        return@run
                    }
                }
            }
            // This runs on both paths, because return@run leaves only the run block, so the list
            // is still built after a failure.
            hideProgress()
            // The adapter holds the same UserConsentInfo objects, so later changes to agreement
            // show up when rows are rebound.
            binding.recyclerViewConsentList.apply {
                adapter = NUIUserConsentListAdapter(
                    items = userConsentInfoList,
                    openExternalLinkCallback = openExternalLinkCallback(),
                    setDataConsentStateCallback = dataConsentStateCallback()
                )
                layoutManager = LinearLayoutManager(activity.applicationContext)
                setHasFixedSize(true)
                addItemDecoration(
                    DividerItemDecoration(
                        activity.applicationContext,
                        DividerItemDecoration.VERTICAL
                    )
                )
            }
        }
    }

    /**
     * 외부링크 열기
     */
    private fun openExternalLinkCallback(): (String) -> Unit = { url ->
        try {
            // NEW_TASK lets the view intent start from the activity without joining its task.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Exceptions from this call, such as having no app for the URL, are logged and
            // swallowed.
            activity.startActivity(intent)
        } catch (e: Exception) {
            ToyLog.dd("Exception occurred while openExternalLink :$e")
            e.printStackTrace()
        }
    }

    /**
     * Arguments come from the adapter: the entry's placement code, the requested state and the
     * tapped row. A tap that arrives while the overlay is visible is dropped, so only one request
     * runs at a time.
     */
    private fun dataConsentStateCallback(): (String, Boolean, Int) -> Unit = stateCallback@{ placementCode, isConsent, position ->
        if (isShowingProgress()) {
            return@stateCallback
        }
        showProgress()
        CoroutineScope(Dispatchers.Main).launch {
            NUIOperate.setUserConsentState(placementCode, isConsent).let { result ->
                hideProgress()
                // Every entry that shares the placement code takes the server's returned status.
                // The tapped row is not notified; only other rows with the same code are. For
                // example, if the code sits at indexes 1 and 4 and row 1 was tapped, only row 4 is
                // refreshed.
                result.onSuccess { setUserConsentResult ->
                    userConsentInfoList.forEachIndexed { index, userConsentInfo ->
                        if (userConsentInfo.placementCode == placementCode) {
                            userConsentInfo.agreement =
                                setUserConsentResult.result.agreementStatus.value
                            // 서버 동의 상태와 동기화 시 RecyclerView 갱신
                            if (position != index) {
                                binding.recyclerViewConsentList.adapter?.notifyItemChanged(index)
                            }
                        }
                    }
                }

                // Rebinding the tapped row redraws it from its stored agreement, which this path
                // leaves unchanged, so the toggle goes back to its earlier state.
                result.onFailure { throwable ->
                    binding.recyclerViewConsentList.adapter?.notifyItemChanged(position)
                    showErrorToast((throwable as NXPError).errorCode)
                }
            }
        }
    }

    /**
     * The change is posted to the main dispatcher, so the visibility updates when that coroutine
     * runs rather than within this call.
     */
    override fun showProgress() {
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.GONE
        }
    }

    /**
     * Back is ignored while a request shows the overlay.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }
        super.onBackPressed()
    }

    private fun showErrorToast(errorCode: Int) {
        // Network error codes get the "check network" message and every other code gets the
        // generic failure message. Both are resolved through the localized context.
        val errorMessage = if (NXPNetworkUtil.isNetworkError(errorCode)) {
            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network)
        } else {
            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_request_failed)
        }
        NUIToastUtil.show(context = activity, message = errorMessage,1)
    }


    /**
     * Consent entry parsed from the JSON argument. The annotations map the snake_case keys.
     * agreement is mutable: server queries and updates overwrite it, and the adapter reads it when
     * rows are bound.
     */
    data class UserConsentInfo(
        @SerializedName("button_type")
        val buttonType: String,
        @SerializedName("external_button_name")
        val buttonName: String,
        @SerializedName("external_button_url")
        val buttonUrl: String,
        @SerializedName("sub_title")
        val subtitle: String,
        @SerializedName("consent_popup_no")
        val popupId: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("consent_popup_placement_code")
        val placementCode: String,
        var agreement: Int = NXPUserConsentAgreementStatus.None.value

        )

    companion object {
        internal const val TAG = "NUIUserConsentListDialog"
        internal const val KEY_TITLE = "title"
        internal const val KEY_USER_CONSENT_INFO = "userConsentInfo"

        var titleName = ""
        /**
         * Puts the default theme under "android:theme", and the title and raw JSON under the keys
         * that onCreate reads back.
         */
        fun newInstance(activity: Activity, title: String, userConsent: String): NUIUserConsentListDialog {
            val dialog = NUIUserConsentListDialog()
            val bundle = Bundle()
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_USER_CONSENT_INFO, userConsent)
            dialog.arguments = bundle
            return dialog
        }
    }
}
