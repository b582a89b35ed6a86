/*
 * A navigation dialog that runs the arena account migration flow. It starts at a notice fragment
 * built from the arguments that newInstance packs, and reports one outcome to a Callback. Each
 * NUIFragment it navigates to gets the shared fragmentCallback. Reaching the completion fragment
 * sets didCompleteMigration, which decides whether closing or pressing back reports success or a
 * user-cancel failure. Every dispatch clears the callback, so only the first outcome is delivered.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.callalin.core.auth.AuthErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationCompletionFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationNoticeFragment

/**
 * 아레나 계정 마이그레이션 가이드를 포함하는 다이얼로그
 */

class NUIArenaAccountMigrationDialog : NUINavigationDialogBase() {

    /**
     * Per assigned instance, at most one of these methods is called, because the callback is
     * cleared right after it is dispatched.
     */
    interface Callback {
        fun onFailure(failCode: Int, failMessage: String)
        fun onComplete()
    }

    /**
     * Assign this before any outcome can occur; an outcome that arrives while it is null is lost.
     */
    var callback: Callback? = null
    /**
     * This is set once the completion fragment is navigated to and is never reset afterwards.
     */
    private var didCompleteMigration = false

    /**
     * Closing before completion reports AuthErrorCode.UserCancel with the localized login-cancel
     * message; after completion, closing counts as success.
     */
    override fun willCloseDialog(
        source: CloseEventSource,
        fragment: Fragment?
    ) {
        if (didCompleteMigration) {
            dispatchSuccessResult()
        } else {
            dispatchFailResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.getString(
                    applicationContext,
                    R.string.npres_logincancel
                )
            )
        }
    }

    /**
     * The fragment callback is wired before delegating to the base navigation, so fragment
     * outcomes reach this dialog's dispatch methods.
     */
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment is NUIFragment) {
            fragment.setFragmentCallback(fragmentCallback)
        }

        // Navigating to the completion screen is enough to count as completed; the fragment does
        // not have to report success first.
        if (fragment is NUIArenaAccountMigrationCompletionFragment) {
            didCompleteMigration = true
        }

        super.navigate(fragment, addToBackStack)
    }

    /**
     * After completion, pressing back reports success instead of navigating back, and this method
     * does not dismiss the dialog itself.
     */
    override fun onBackPressed() {
        if (didCompleteMigration) {
            dispatchSuccessResult()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateRootFragment(bundle: Bundle?): NUIFragment {
        // A missing bundle falls back to Bundle.EMPTY, so the string arguments become "" and the
        // ints become getInt's default of 0.
        val arguments = bundle ?: Bundle.EMPTY
        return NUIArenaAccountMigrationNoticeFragment.newInstance(
            arguments.getString(KEY_PREV_GUID) ?: "",
            arguments.getString(KEY_PREV_MEMBER_ID) ?: "",
            arguments.getString(KEY_MIGRATION_TOKEN) ?: "",
            arguments.getInt(KEY_PREV_MEMBER_TYPE),
            arguments.getInt(KEY_CURRENT_PROVIDER_CODE),
        )
    }

    private fun dispatchFailResult(failCode: Int, failMessage: String) {
        callback?.onFailure(failCode, failMessage)
        // Clearing the callback makes delivery happen at most once: a later close or back press
        // after a fragment result finds it null and reports nothing.
        callback = null
    }

    private fun dispatchSuccessResult() {
        callback?.onComplete()
        callback = null
    }

    /**
     * Fragment outcomes are reported first and the dialog is dismissed after; the success payload
     * is ignored.
     */
    private val fragmentCallback = object : NUIFragmentCallback {
        override fun onFailure(error: NUIError) {
            dispatchFailResult(error.code, error.message)
            dismiss()
        }

        override fun onSuccess(result: Any) {
            dispatchSuccessResult()
            dismiss()
        }
    }


    companion object {

        const val TAG = "NUIArenaAccountMigrationDialog"
        const val KEY_PREV_GUID = "prevGuid"
        const val KEY_PREV_MEMBER_ID = "prevMemberID"
        const val KEY_PREV_MEMBER_TYPE = "prevMemberType"
        const val KEY_ACCOUNT_EMAIL = "accountEmail"
        const val KEY_TPA_EMAIL = "tpaEmail"
        const val KEY_MIGRATION_TOKEN = "migrationToken"
        const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"

        /**
         * This packs the migration inputs under the KEY_ constants that onCreateRootFragment reads
         * back, together with the default theme resolved from the activity.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            prevGuid: String,
            prevMemberID: String,
            prevMemberType: Int,
            token: String,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationDialog {
            val fragment = NUIArenaAccountMigrationDialog()

            val arguments = Bundle()
            arguments.putInt(
                "android:theme", NUIDialogBase.getToyDefaultTheme(activity)
            )
            arguments.putString(KEY_PREV_GUID, prevGuid)
            arguments.putString(KEY_PREV_MEMBER_ID, prevMemberID)
            arguments.putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
            arguments.putString(KEY_MIGRATION_TOKEN, token)
            arguments.putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)

            fragment.arguments = arguments

            return fragment
        }
    }
}
