/*
 * Exposes a process-wide cache of signed-in sessions as NPInAppAccountInfo values and relays every
 * cache change to registered observers on the main thread. Switching accounts looks up a cached
 * session by guid and rejects a missing account or the one already logged in. Otherwise it
 * installs that session's credential on the session manager for a terms-list request, discards it
 * when the reply arrives, and builds a ToyLoginResult with provider info. Removing accounts drops
 * cache entries and posts a logout request for each dropped credential. Calling the finalizer lets
 * getInstance build a fresh instance with its own cache wrapper and an empty observer list.
 */
package kr.co.callalin.npaccount.auth.inappaccount

import android.content.Context

import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.inappaccount.NUIInAppAccount
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo

@ExcludeFromDocs
class NPInAppAccount {

    /**
     * CopyOnWriteArrayList lets the main-thread coroutine iterate while other threads add or
     * remove observers, without ConcurrentModificationException; duplicates are kept out by
     * addInAppAccountChangeObserver, not by the list itself.
     */
    internal val observerList = CopyOnWriteArrayList<NPInAppAccountObserver>()

    private var nuiInAppAccount = NUIInAppAccount()

    init {
        // The callback is registered once per instance; each change launches a MainScope
        // coroutine, and the cached list is rebuilt inside the loop, so every observer gets its
        // own freshly read list.
        nuiInAppAccount.addInAppAccountObserver {
            MainScope().launch {
                observerList.forEach { observer ->
                    observer.didChangeCache(getInAppAccountInfoList())
                }
            }
        }
    }

    /**
     * A Nexon SN of 12345 gives "12345", while 0 or any negative value gives an empty string.
     */
    private fun findPlatformUserId(session: NXToySession): String {
        val nexonSn = session.nexonSn
        return if (nexonSn > 0) nexonSn.toString() else ""
    }

    private fun getCachedAccount(guid: String): NXToySession? {
        return nuiInAppAccount.getCachedAccount(guid)
    }

    /**
     * Output keeps the input order, one info per session, and an empty input gives an empty list;
     * a null emailId becomes an empty string so both email and maskedEmail are built from a
     * non-null value.
     */
    private fun inAppAccountInfoListWithSession(list: List<NXToySession>): List<NPInAppAccountInfo> {
        val resultList: MutableList<NPInAppAccountInfo> = ArrayList()
        for (session in list) {
            val emailId: String = session.emailId ?: ""
            val guid = session.userId
            val npToken = session.nptoken
            val maskedEmail = NXStringUtil.getMaskedEmail(emailId)
            val loginType = session.type
            val platformUserID = findPlatformUserId(session)
            resultList.add(
                NPInAppAccountInfo(
                    guid,
                    npToken,
                    emailId,
                    maskedEmail,
                    loginType,
                    platformUserID
                )
            )
        }

        // toList copies into a read-only List, so callers cannot cast back to resultList and
        // mutate it.
        return resultList.toList()
    }

    /**
     * An observer already in the list (by equals) is not added again and false is returned;
     * otherwise the list's add result, true, is returned.
     */
    fun addInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        return if (observerList.contains(observer)) false
        else observerList.add(observer)
    }

    /**
     * 전달받은 guid와 일치하는 계정이 인앱계정 캐시에 있는지 확인합니다.<br/><br/>
     * 캐시된 계정이 없거나 이미 로그인된 계정이라면 에러를 Callback 합니다.<br/><br/>
     * 캐시된 계정의 Credential로 약관 목록을 요청하고, 성공 시 로그인 결과와 인증 정보를 Callback 합니다.
     * <br/>
     * <br/>
     * @param guid 변경할 인앱계정의 guid
     * @param listener 인앱유저계정변경 리스너
     * <br/>
     */
    fun changeInAppAccount(
        context: Context,
        guid: String,
        listener: (ToyLoginResult, NXPProviderAuthenticationInfo?) -> Unit
    ) {
        // Both early exits below call the listener synchronously on the caller's thread, with null
        // authentication info.
        val cachedAccount = getCachedAccount(guid)
        if (cachedAccount == null) {
            listener.invoke(
                ToyLoginResult(
                    NXToyErrorCode.INVALID_NPSN.value,
                    NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_inapp_change_account_invalid_npsn),
                    "", 0
                ), null
            )
            return
        }

        val currentAccount = NXToySessionManager.getInstance().validSession
        // Accounts match by userId (the guid), so choosing the current valid session reports
        // ALREADY_LOGIN; with no valid session the switch goes ahead.
        if (currentAccount != null && currentAccount.userId == cachedAccount.userId) {
            listener.invoke(
                ToyLoginResult(
                    NXToyErrorCode.ALREADY_LOGIN.value,
                    NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_already_login),
                    "", 0
                ), null
            )
            return
        }

        // The terms request must run as the cached account, so its credential replaces the active
        // one until onResult discards it.
        val cachedAccountPostmanCredentail =
            NXPAuthRequestCredential(cachedAccount.userId, cachedAccount.nptoken)
        NXToySessionManager.getInstance().onUpdateCredential(cachedAccountPostmanCredentail)

        NXPTermsManager.getInstance().getTermsList(cachedAccountPostmanCredentail,
            object : NUILegacyListener {
                override fun onResult(nuiResult: NXToyResult) {
                    // The credential is discarded before the error check, so it is removed on the
                    // failure path and the success path alike.
                    NXToySessionManager.getInstance().onDiscardCredential()
                    if (nuiResult.errorCode != NXToyErrorCode.SUCCESS.value) {
                        val errorResult = ToyLoginResult(
                            nuiResult.errorCode, nuiResult.errorText, nuiResult.errorDetail, 0
                        )
                        listener.invoke(errorResult, null)
                        return
                    }

                    // A token-refreshed session held by the cache wrapper is preferred; without
                    // one, the session found at the start is used.
                    val refreshedAccount =
                        nuiInAppAccount.getTokenRefreshedAccount() ?: cachedAccount

                    val providerAuthenticationInfo = NXPProviderAuthenticationInfo(
                        refreshedAccount.type,
                        refreshedAccount.externalAuthId,
                        null,
                        refreshedAccount.emailId
                    )

                    // A successful reply is assumed to be NXPTermsListByGameTokenResult; any other
                    // result type throws ClassCastException here.
                    val termsListResult = nuiResult as NXPTermsListByGameTokenResult
                    listener(
                        createToyLoginResult(
                            refreshedAccount,
                            termsListResult.result.termsAgree
                        ), providerAuthenticationInfo
                    )
                }

                // Copies guid, session token, npaCode, umKey, sign-in result type and NP token
                // from the session, takes agreed terms from the reply, and fills NexonUserInfo
                // with SN, auth level and nickname.
                private fun createToyLoginResult(
                    session: NXToySession,
                    termsList: List<NXToyTerm>
                ): ToyLoginResult {
                    val toyLoginResult = ToyLoginResult()
                    toyLoginResult.result.guid = session.userId
                    toyLoginResult.result.termsAgree = termsList
                    toyLoginResult.result.sessionToken = session.sessionToken
                    toyLoginResult.result.npaCode = session.npaCode
                    toyLoginResult.result.umKey = session.umKey
                    toyLoginResult.result.loginResultType = session.signInResultType.value
                    toyLoginResult.result.npToken = session.nptoken
                    toyLoginResult.result.nkUserInfo = NexonUserInfo().apply {
                        this.NexonSN = session.nexonSn
                        this.MainAuthLevel = session.nexonAuthLevel
                        this.NickName = session.nexonNickName
                    }
                    return toyLoginResult
                }
            })
    }

    fun checkCacheable(): Boolean {
        return nuiInAppAccount.checkCacheable()
    }

    fun clearCurrentUser() {
        nuiInAppAccount.clearCurrentUser()
    }

    fun getInAppAccountInfoList(): List<NPInAppAccountInfo> {
        val cachedAccountList = nuiInAppAccount.getCachedAccountList()
        return inAppAccountInfoListWithSession(cachedAccountList)
    }

    fun isCachedAccount(guid: String): Boolean {
        return nuiInAppAccount.isCachedAccount(guid)
    }

    fun migrateCurrentUserToInAppAccountCache() {
        nuiInAppAccount.migrateCurrentUserToInAppAccountCache()
    }

    fun removeAllInAppAccountInfo() {
        val cachedAccountList = nuiInAppAccount.getCachedAccountList()
        // Each cached session gets its own logout request, built from its userId and nptoken
        // before the cache is cleared.
        for (session in cachedAccountList) {
            val removeInAppAccountCredential =
                NXPAuthRequestCredential(session.userId, session.nptoken)
            val logoutSVCRequest = NXToyLogoutSVCRequest(removeInAppAccountCredential, null)
            // The request is posted with a null callback, so its outcome is not awaited and the
            // cache is cleared whatever it returns.
            NXToyRequestPostman.getInstance().postRequest(logoutSVCRequest, null)
        }
        nuiInAppAccount.removeAllCachedAccount()
    }

    fun removeInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        return observerList.remove(observer)
    }

    /**
     * Returns false when no session matches the guid or when the cache refuses the removal; true
     * only after removal succeeds and the logout request is posted.
     */
    fun removeInAppAccountInfo(guid: String): Boolean {
        val cachedAccount = nuiInAppAccount.getCachedAccount(guid)
        if (cachedAccount == null) {
            ToyLog.dd("Not found session to guid : $guid")
            return false
        }

        // The credential is captured before removal, since the session's userId and nptoken are
        // needed for the logout request afterwards.
        val removeInAppAccountCredential =
            NXPAuthRequestCredential(cachedAccount.userId, cachedAccount.nptoken)
        return if (nuiInAppAccount.removeCachedAccount(guid)) {
            val logoutSVCRequest = NXToyLogoutSVCRequest(removeInAppAccountCredential, null)
            NXToyRequestPostman.getInstance().postRequest(logoutSVCRequest, null)
            true
        } else {
            false
        }
    }

    fun saveInAppAccountCache() {
        // Passes whatever validSession returns, which can be null when no session is valid.
        nuiInAppAccount.saveInAppAccountCache(NXToySessionManager.getInstance().validSession)
    }

    companion object {

        @JvmStatic
        fun getInstance(): NPInAppAccount {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the recheck inside synchronized lets only one of several concurrent first
            // callers create it.
            return instance ?: synchronized(this) {
                instance ?: NPInAppAccount().also {
                    instance = it
                }
            }
        }

        @Volatile
        private var instance: NPInAppAccount? = null

        val finalizer = NXPFinalizer {
            // Clearing the reference makes the next getInstance build a new object; code still
            // holding the old instance keeps its observers and cache wrapper.
            instance = null
        }
    }
}
