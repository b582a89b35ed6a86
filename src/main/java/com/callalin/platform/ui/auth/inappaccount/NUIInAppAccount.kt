package com.callalin.platform.ui.auth.inappaccount

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.auth.inappaccount.NXPInAppAccountObserver
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication

/**
 * SDK 내부에서 사용되는 인앱계정 관리 클래스입니다.
 */
class NUIInAppAccount {

    /**
     * 인앱 계정 재발급 및 삭제 이벤트를 받을 Observer 를 등록합니다.
     *
     * @see NXPInAppAccountObserver
     */
    fun addInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.addObserver(observer)
    }

    /**
     * 계정 캐시 저장 가능한 최대 계정 수 체크를 제공합니다.
     * @return 최대 저장 수 제한에 의해 계정 저장이 가능하면 true, 불가능하면 false 가 반환됩니다.
     * @see NXPInAppAccount.maxCacheableCount
     */
    fun checkCacheable(): Boolean {
        // The count must be strictly below the limit. With a limit of 5 and 5 cached accounts,
        // this returns false.
        val cacheable: Boolean = NXPInAppAccount.getCachedCount() < NXPInAppAccount.maxCacheableCount()
        if (!cacheable) {
            // The user IDs are logged only when the cache is full. Two accounts log as "[a, b, ]",
            // with a trailing separator.
            val ids : StringBuilder = StringBuilder("[")
            getCachedAccountList().onEach { ids.append("${it.userId}, ")  }
            ids.append("]")
            ToyLog.i(Authentication.IN_APP_ACCOUNT, "maxCacheableCount:${NXPInAppAccount.maxCacheableCount()}, cachedUserCount:${NXPInAppAccount.getCachedCount()}, userInfos:${ids}")
        }
        return cacheable
    }

    /**
     * 캐시에 저장된 현재 유저 계정 정보를 제거합니다.
     * @see NXPInAppAccount.clearCurrentSession
     */
    fun clearCurrentUser() {
        // Without a valid session nothing happens. The current session is cleared only if its user
        // is cached.
        NXToySessionManager.getInstance().validSession?.run {
            if (NXPInAppAccount.isCachedAccount(this.userId)) {
                NXPInAppAccount.clearCurrentSession()
            }
        }
    }

    /**
     * 입력한 key 에 해당하는 인덱싱된 캐시 인앱계정 정보를 가져옵니다.
     * Key는 GUID를 사용합니다.
     *
     * @param guid 계정 저장시 사용한 Key
     * @return Key에 해당하는 계정 세션 정보.
     * @see NXPInAppAccount.getCachedAccount
     */
    fun getCachedAccount(guid: String): NXToySession? {
        return NXPInAppAccount.getCachedAccount(guid)
    }

    /**
     * 캐시에 저장된 계정 세션 정보들을 반환합니다.
     * @return 캐시에 저장된 계정 정보들.
     * @see NXPInAppAccount.getCachedAccountList
     */
    fun getCachedAccountList(): List<NXToySession> {
        return NXPInAppAccount.getCachedAccountList()
    }

    /**
     * 토큰이 갱신된 세션 정보를 반환합니다.
     * 반환된 session 으로 cache 데이터를 refresh 합니다.
     * @return 토큰이 변경된 session info. 변경사항이 없다면 null
     */
    fun getTokenRefreshedAccount(): NXToySession? {
       // A refreshed session is written back to the cache before it is returned, so callers get
       // data that matches the cache.
       NXPInAppAccount.getTokenRefreshedAccount()?.let {
            ToyLog.dd("RefreshedSession = ${it}.toString()")
            NXPInAppAccount.updateInAppAccountCache(session = it)
            return it
        } ?: run {
            return null
        }
    }

    /**
     * [NUIInAppAccount.getCachedAccountList]에서 key를 통해 캐시 여부를 체크합니다.
     *
     * @param guid 계정 저장시 사용한 Key
     * @return Key에 해당하는 계정이 캐시 여부. 계정이 존재하면 true, 계정이 없으면 false
     * @see clearCurrentUser
     * @see NXPInAppAccount.isCachedAccount
     */
    fun isCachedAccount(guid: String): Boolean {
        return NXPInAppAccount.isCachedAccount(guid)
    }

    /**
     * 현재 사용자 계정을 캐시에 저장하기 위한 함수입니다.
     * 이미 마이그레이션된 경우 실행되지 않습니다.
     * 금지 - 게스트 로그인 사용자
     * @see NXPInAppAccount.alreadyMigrated
     */
    fun migrateCurrentUserToInAppAccountCache() {
        // Once migration is recorded as done, this never runs again.
        if(NXPInAppAccount.alreadyMigrated()) {
            return
        }
        NXToySessionManager.getInstance().validSession?.run {
            // 게스트 유저 금지
            if (this.type == NXToyLoginType.LoginTypeGuest.value) return
            NXPInAppAccount.migrateInAppAccountCache(this)
        }
    }

    /**
     * 인앱계정 캐시에 저장되어있는 내역 전체를 삭제합니다.
     */
    fun removeAllCachedAccount() {
        NXPInAppAccount.removeAllCachedAccount()
    }

    /**
     * 캐시에 저장된 정보를 삭제합니다.
     * [getCachedAccountList]에서 key에 해당하는 데이터를 삭제합니다. 현재 로그인된 계정은 삭제하지 않습니다.
     *
     * @param key 계정 저장시 사용한 Key
     * @return 삭제되었으면 true, 아니면 false
     * @see NXPInAppAccount.removeCachedAccount
     */
    fun removeCachedAccount(key: String?) : Boolean{

        var cachingResult = false
        // A null or empty key returns false without a cache lookup.
        if(key.isNullOrEmpty()) return cachingResult

        val session = NXToySessionManager.getInstance().validSession
        // The key is compared with the current user's userId, so the logged-in account is never
        // removed.
        if(key == session?.userId) return false

        // The result is true only when a cached entry exists for the key.
        NXPInAppAccount.getCachedAccount(key)?.let {
            NXPInAppAccount.removeCachedAccount(it)
            cachingResult = true
        }

        return cachingResult
    }

    /**
     * 이전에 등록된적 있는 인앱 계정 재발급 및 삭제 이벤트를 받을 [NXPInAppAccountObserver]을 삭제합니다.
     *
     * @param observer 재발급/삭제 이벤트를 받을 observer입니다.
     * @see NXPInAppAccount.removerObserver
     */
    fun removeInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.removerObserver(observer)
    }

    /**
     * 인앱계정 등록을 요청합니다. ([NXToySession] 객체 단위)
     * session 이 null 이면 아무것도 하지 않습니다.
     *
     * @param session login session
     * @see NXPInAppAccount.saveInAppAccountCache
     */
    fun saveInAppAccountCache(session: NXToySession?) {
        session?.run {
            NXPInAppAccount.saveInAppAccountCache(this)
        }
    }
}
