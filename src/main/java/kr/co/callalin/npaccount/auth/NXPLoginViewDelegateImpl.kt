/*
 * Implements NUILoginViewDelegate mostly by forwarding each call to the NXToyAuthManager singleton
 * and passing its NXToyResult back through the caller's lambda or NUILegacyListener. The class
 * keeps no fields. A few methods do their own work. showArenaMigrationDialog installs the new
 * session credential, opens the migration dialog and discards the credential on either outcome.
 * Other methods pick the terms or policy URL for the web board, or show the ban and login-history
 * popups.
 */
package kr.co.callalin.npaccount.auth

import android.app.Activity
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.services.NXPBanUserHandler
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationDialog
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog

class NXPLoginViewDelegateImpl: NUILoginViewDelegate {
    override fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        NXToyAuthManager.getInstance().addPrimaryPlatformChangeObserver(observer)
    }

    override fun changeAccount(
        activity: Activity,
        type: Int,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        // The wrapping lambda forwards the manager's result unchanged. loginWithType, the
        // reset-password methods, the sign-in methods and signOut follow the same pattern.
        NXToyAuthManager.getInstance().changeAccount(activity, type) {
            loginListener.invoke(it)
        }
    }

    override fun deleteGuestUserId() {
        NXToyAuthManager.getInstance().deleteGuestUserId()
    }

    override fun deleteLocalCredential(activity: Activity) {
        // The manager receives the application context, which outlives the calling activity.
        NXToyAuthManager.getInstance().deleteLocalCredential(activity.applicationContext)
    }

    override fun disconnectAuthProvider(type: Int) {
        // A null listener is passed, so the caller gets no report of whether the disconnect
        // succeeded.
        NXToyAuthManager.getInstance().disconnectAuthProvider(type, null)
    }

    override fun internalSignOut(listener: NUILegacyListener?) {
        NXToyAuthManager.getInstance().internalSignOut { result ->
            listener?.onResult(result)
        }
    }

    override fun loginWithType(
        activity: Activity,
        type: Int,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().loginWithType(activity, type) {
            loginListener.invoke(it)
        }
    }

    override fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        NXToyAuthManager.getInstance().removePrimaryPlatformChangeObserver(observer)
    }

    override fun showArenaMigrationDialog(
        activity: Activity,
        result: NXToyResult,
        type: Int,
        successCallback: () -> Unit,
        failCallback: (Int, String?) -> Unit
    ) {
        // Only ToyLoginResult carries the auth data with the previous account's identifiers. For
        // any other result type, the code logs an error and returns without invoking either
        // callback.
        if (result is ToyLoginResult) {
            val authData = result.result
            // The session takes the new guid and token before the dialog opens. Both callback
            // paths discard the credential again, so it lasts only as long as the migration.
            NXToySessionManager.getInstance().onUpdateCredential(
                NXPAuthRequestCredential(
                    authData.guid,
                    authData.token
                )
            )

            // The dialog receives the previous account's guid, member id and member type, along
            // with the new token and the login type.
            val dialog = NUIArenaAccountMigrationDialog.newInstance(
                activity,
                authData.prevGuid,
                authData.prevMemberId,
                authData.prevMemberType,
                authData.token,
                type
            )
            // The callback is assigned before showDialog is called, so the dialog already has its
            // outcome handler when it appears.
            dialog.callback = object : NUIArenaAccountMigrationDialog.Callback {
                override fun onComplete() {
                    // The credential is discarded before the caller's callback runs, so
                    // successCallback and failCallback both see the session without it.
                    NXToySessionManager.getInstance().onDiscardCredential()
                    successCallback.invoke()
                }

                override fun onFailure(code: Int, message: String) {
                    NXToySessionManager.getInstance().onDiscardCredential()
                    failCallback.invoke(code, message)
                }
            }

            dialog.showDialog(activity, "NUIArenaAccountMigrationDialog")
        } else {
            ToyLog.e("[LoginSelector] signInResult type is unexpected. resultClass:${result.javaClass.name}")
            return
        }
    }

    override fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // The handler's completion lambda ignores both of its arguments, so the caller gets
        // nothing back after the popup.
        NXPBanUserHandler(activity) { _, _ -> }.onResult(result)
    }

    override fun showLoginHistoryDialog(activity: Activity) {
        // The dialog always uses the AGREE alert type and is shown under the tag "NPDialogBase".
        NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.AGREE).showDialog(activity, "NPDialogBase")
    }

    override fun showResetPasswordViewForNModeUser(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().showResetPasswordViewForNModeUser(activity) {
            loginListener.invoke(it)
        }
    }

    override fun showResetPasswordViewForSModeUser(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().showResetPasswordViewForSModeUser(activity) {
            loginListener.invoke(it)
        }
    }

    override fun showTermsAndPrivacyPolicyWeb(activity: Activity, clickedText: String, termsLinkText: String) {
        // The choice rests on exact string equality. If clickedText equals termsLinkText, the term
        // URL is used; any other text, including the policy link, opens the policy URL.
        val url = if (clickedText == termsLinkText) {
            NXPArenaUtil.getTermURL()
        } else {
            NXPArenaUtil.getPolicyURL()
        }
        NXBoardManager.getInstance().showWeb(
            activity, NXPWebInfo(url).apply {
                setTitleBar(false)
            }, true, null
        )
    }

    override fun signInWithAuthInfo(
        activity: Activity,
        authInfo: NXPProviderAuthenticationInfo,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        // authInfo is sent as given, for example the NXPProviderAuthenticationInfo that
        // NUIArena.signIn builds from the Arena dialog.
        NXToyAuthManager.getInstance().postSignInRequest(
            authInfo,
            activity
        ) {
            loginListener.invoke(it)
        }
    }

    override fun signInWithPendingAuthenticationInfo(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity) {
            loginListener.invoke(it)
        }
    }

    override fun signOut(activity: Activity, listener: NUILegacyListener?) {
        // signOut maps to the manager's logout, and the result goes to the listener only when one
        // is given.
        NXToyAuthManager.getInstance().logout(activity) {
            listener?.onResult(it)
        }
    }
}
