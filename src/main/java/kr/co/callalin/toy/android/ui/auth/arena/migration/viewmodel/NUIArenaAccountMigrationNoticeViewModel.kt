/*
 * Loads the details for a notice about a conflicting earlier account and exposes them through
 * observable fields that a bound view can watch. One call sends a conflict-user-info request for
 * the previous account on a background thread, then returns to the main thread to publish either a
 * notice model or an error. isLoading stays true from the start of the call until the response
 * arrives, whatever the outcome.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPConflictUserInfoRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo

class NUIArenaAccountMigrationNoticeViewModel {
    val isLoading = ObservableBoolean(false)
    val error = ObservableField<NUIError>()
    val migrationNoticeInfo = ObservableField<NUIMigrationNoticeInfo>()

    fun fetchMigrationNoticeInfo(prevGuid: String, prevMemberType: Int, currentProviderCode: Int, token: String) {

        // Each call creates its own Main-dispatcher scope, so every observable field is set on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            isLoading.set(true)

            // The blocking postSyncRequest runs on the IO dispatcher; the cast requires the
            // postman to return an NXToyResult.
            val result = withContext(Dispatchers.IO) {
                val request = NXPConflictUserInfoRequest(prevMemberType, prevGuid, token)
                NXToyRequestPostman.getInstance().postSyncRequest(request) as NXToyResult
            }
            isLoading.set(false)

            // A notice is built only when the code is success and the response has the conflict
            // type; any other result goes to error with its code and text.
            if (result.errorCode == AuthErrorCode.Success.value && result is NXPConflictUserInfoResponse) {
                // A missing email, last-access time or notice URL becomes an empty string.
                val noticeInfo = NUIMigrationNoticeInfo(
                    currentUser = NUIMigrationNoticeInfo.NUICurrentUser(currentProviderCode, result.result.email ?: ""),
                    prevUser = NUIMigrationNoticeInfo.NUIPrevUser(result.result.lastAccessedAt ?: ""),
                    migrationNoticeLinkUrlString = result.result.noticeUrl ?: ""
                )
                migrationNoticeInfo.set(noticeInfo)
            } else {
                error.set(NUIError(result.errorCode, result.errorText))
            }
        }
    }

}
