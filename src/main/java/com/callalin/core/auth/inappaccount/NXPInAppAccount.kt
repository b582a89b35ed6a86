/*
 * Keeps a most-recent-first list of in-app account sessions as JSON in an encrypted shared
 * preference, and keeps it in step with session and token events. initialize must run before
 * anything else: it opens the preference, reads the count that maxCacheableCount reports, and
 * registers one session observer and one token listener. Each write reads the whole list, changes
 * it, commits it synchronously, then hands a copy to every registered NXPInAppAccountObserver. The
 * finalizer unregisters both listeners and resets the in-memory state, but leaves the stored list
 * and the migration flag in the preference.
 */
package com.callalin.core.auth.inappaccount

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.SecureSharedPreference
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXJsonUtil
import com.callalin.core.util.NXToyApplicationInfoUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import java.util.concurrent.CopyOnWriteArrayList

object NXPInAppAccount {

    private const val INAPP_ACCOUNT_INFO_LIST = "InAppAccountInfoList"
    private const val INAPP_ACCOUNT_ALREADY_MIGRATED = "InAppAccountAlreadyMigrated"
    private var toySessionObserver: NXPToySessionObserver? = null
    private var toyTokenUpdateObserver: NXPToyTokenUpdateEvent? = null
    private var maxCacheableCount = 0
    /**
     * Nulling both observer fields lets a later initialize register fresh listeners, since the add
     * methods return early while a field is set.
     */
    private val finalizer = NXPFinalizer {
        toySessionObserver?.let {
            NXToySessionManager.getInstance().removeToySessionObserver(it)
        }
        toySessionObserver = null
        toyTokenUpdateObserver?.let {
            toyTokenUpdatePublisher.removeToyTokenUpdateEventListener(it)
        }
        toyTokenUpdateObserver = null
        maxCacheableCount = 0
        cachedCurrentUserId = ""
        didSendClearUserEvent = false
        tokenRefreshedSession = null
        inAppAccountObserverList.clear()
    }
    private val toyTokenUpdatePublisher: NXPToyTokenEventPublisher = NXPToyTokenEventPublisherImpl

    private lateinit var preferences: SharedPreferences
    /**
     * One-shot flag: set by clearCurrentSession and consumed by the next null session event, so a
     * deliberate clear keeps the user's cached account.
     */
    internal var didSendClearUserEvent = false
    /**
     * Holds at most one refreshed session; a later token refresh overwrites it until
     * getTokenRefreshedAccount takes it.
     */
    internal var tokenRefreshedSession: NXToySession? = null
    /**
     * Last user id seen from a session event; it is reset to empty when the session becomes null.
     */
    internal var cachedCurrentUserId = ""

    /**
     * Copy-on-write iteration works on a snapshot, so an observer may add or remove observers
     * inside onChange without a ConcurrentModificationException.
     */
    private val inAppAccountObserverList = CopyOnWriteArrayList<NXPInAppAccountObserver>()

    private fun getEditor(): SharedPreferences.Editor {
        return preferences.edit()
    }

    private fun notifyToObserver(sessionList: List<NXToySession>) {
        inAppAccountObserverList.forEach {
            it.onChange(sessionList)
        }
    }

    private fun addToySessionObserver() {
        // Guard keeps a single registration even if initialize is called more than once.
        if (toySessionObserver != null) return
        val newToySessionObserver = object : NXPToySessionObserver {
            override fun onUpdate(session: NXToySession) {
                clearCacheIfNeeded(session)
            }

            override fun onChange(session: NXToySession?) {
                clearCacheIfNeeded(session)
            }

            // Example: with user A signed in, cachedCurrentUserId is "A"; a null session then
            // removes A's cached entry, unless clearCurrentSession set the flag, in which case
            // only the flag is reset. Either way the id becomes empty.
            private fun clearCacheIfNeeded(session: NXToySession?) {
                session?.let {
                    cachedCurrentUserId = it.userId
                } ?: run {
                    if (didSendClearUserEvent) {
                        didSendClearUserEvent = false
                    } else {
                        getCachedAccount(cachedCurrentUserId)?.let {
                            removeCachedAccount(it)
                        }
                    }
                    cachedCurrentUserId = ""
                }
            }
        }
        NXToySessionManager.getInstance().addToySessionObserver(newToySessionObserver)
        toySessionObserver = newToySessionObserver
    }

    private fun addToyTokenUpdateObserver() {
        if (toyTokenUpdateObserver != null) return
        val newToyTokenUpdateObserver = object : NXPToyTokenUpdateEvent {
            override fun onUpdateToken(guid: String?, npToken: String) {
                com.callalin.core.toylog.ToyLog.dd("newToyTokenUpdateObserver onUpdateToken guid = $guid")
                guid?.let {
                    // The currently valid user is skipped, so only other cached accounts react to
                    // token events.
                    if (it == NXToySessionManager.getInstance().validSession?.userId) return
                    // The stored list is not changed here; the copyWith result waits for
                    // getTokenRefreshedAccount.
                    getCachedAccount(it)?.let { cachedAccount ->
                        tokenRefreshedSession = cachedAccount.copyWith(npToken)
                    }
                } ?: return
            }

            override fun onDeleteToken(guid: String?, npToken: String) {
                com.callalin.core.toylog.ToyLog.dd("newToyTokenUpdateObserver onDeleteToken guid = $guid")
                guid?.let {
                    if (it == NXToySessionManager.getInstance().validSession?.userId) return
                    getCachedAccount(it)?.let { cachedAccount ->
                        removeCachedAccount(cachedAccount)
                    }
                } ?: return
            }
        }
        toyTokenUpdatePublisher.addToyTokenUpdateEventListener(newToyTokenUpdateObserver)
        toyTokenUpdateObserver = newToyTokenUpdateObserver
    }

    fun initialize(applicationContext: Context) {
        // preferences is lateinit, so any read or write before this line throws
        // UninitializedPropertyAccessException.
        preferences = SecureSharedPreference(applicationContext, "encryptedInAppAccountInfoPref")
        maxCacheableCount =
            NXToyApplicationInfoUtil.getInAppChangeAccountCount(applicationContext)
        addToySessionObserver()
        addToyTokenUpdateObserver()
    }

    fun maxCacheableCount() = maxCacheableCount

    /**
     * The session goes to the front of the list, and the flag that alreadyMigrated reads is
     * committed only after that save.
     */
    fun migrateInAppAccountCache(session: NXToySession) {
        saveInAppAccountCache(session)
        getEditor().putBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, true).commit()
    }

    fun addObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.add(observer)
    }

    fun removerObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.remove(observer)
    }

    fun isCachedAccount(guid: String): Boolean =
        getCachedAccountList().find { it.userId == guid } != null

    fun getCachedAccount(guid: String): NXToySession? =
        getCachedAccountList().find { it.userId == guid }

    fun getCachedAccountList(): List<NXToySession> {
        // A missing key reads as an empty list, and a parse failure is logged and also yields an
        // empty list, which the next save then overwrites.
        val json = preferences.getString(INAPP_ACCOUNT_INFO_LIST, null) ?: "[]"
        val cachedAccountList: List<NXToySession>? = try {
            NXPJsonUtil.serializeNullsGson.fromJson(
                json,
                object : TypeToken<List<NXToySession>>() {}.type
            )
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$json"
            )
            null
        }
        return cachedAccountList ?: emptyList()
    }

    fun alreadyMigrated(): Boolean =
        preferences.getBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, false)

    fun getTokenRefreshedAccount(): NXToySession? {
        // also returns the value held before the reset, so each refreshed session is handed out
        // once.
        return tokenRefreshedSession.also {
            tokenRefreshedSession = null
        }
    }

    fun saveInAppAccountCache(session: NXToySession) {
        val cachedInAppAccountList: MutableList<NXToySession> =
            getCachedAccountList().toMutableList()
        // Only an entry equal to session is removed before re-inserting at index 0. Example: [B,
        // A] saved with A becomes [A, B].
        cachedInAppAccountList.remove(session)
        cachedInAppAccountList.add(0, session)

        // If serialization returns null, an empty list is stored.
        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(cachedInAppAccountList) ?: "[]")
            .commit()
        notifyToObserver(cachedInAppAccountList.toList())
    }

    fun updateInAppAccountCache(session: NXToySession) {
        val cachedInAppAccountList: MutableList<NXToySession> =
            getCachedAccountList().toMutableList()
        // Matching here is by userId, unlike save and remove, which use equality. An unknown user
        // leaves the list as it was, but it is still written and observers are still notified.
        val idx = cachedInAppAccountList.indexOfFirst { it.userId == session.userId }
        if (idx != -1) {
            cachedInAppAccountList[idx] = session
        }
        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(cachedInAppAccountList) ?: "[]")
            .commit()
        notifyToObserver(cachedInAppAccountList.toList())
    }

    fun getCachedCount(): Int = getCachedAccountList().size

    fun removeAllCachedAccount() {
        // Deleting the key makes later reads return an empty list; the migration flag is kept.
        getEditor().remove(INAPP_ACCOUNT_INFO_LIST).commit()
        notifyToObserver(emptyList())
    }

    fun removeCachedAccount(session: NXToySession) {
        val cachedInAppAccountList: MutableList<NXToySession> =
            getCachedAccountList().toMutableList()
        // A session not in the list leaves it unchanged, yet the list is still committed and
        // observers notified.
        cachedInAppAccountList.remove(session)

        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(cachedInAppAccountList) ?: "[]")
            .commit()
        notifyToObserver(cachedInAppAccountList.toList())
    }

    fun clearCurrentSession() {
        // Set before the call, so a null session event raised by it skips removing the cached
        // account.
        didSendClearUserEvent = true
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    fun getFinalizer(): NXPFinalizer {
        return finalizer
    }
}
