/*
 * Provides static helpers for the board UI: building batch notice web URIs, showing batch notice
 * and consent dialogs, and reading or writing the current user's consent state. Each consent call
 * reads the valid session and service id from shared singletons, and the get and set calls send an
 * empty user id when there is no session. The popup flow checks the session, then fetches popup
 * info on a main-thread coroutine. It then either reports an answer the user already gave or opens
 * the consent dialog with that info as JSON. Failures become NUIError values, and an unauthorized
 * response is rewritten as a localized auth failure.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceErrorCode
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.operate.batchnotice.NXPBatchNotice
import com.callalin.core_ktx.operate.userconsent.NXPUserConsent
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIOperate {
    companion object {

        const val BATCH_NOTICE_SCREEN_NAME = "batch_notice"
        const val BATCH_NOTICE_TAG = "NUIBatchNoticeDialog"

        const val PATH_BATCH_NOTICE_LIST = "list"
        const val PATH_BATCH_NOTICE_VIEW = "batch-notice"

        /**
         * Builds the URI from the configured batch notice server URL. For example, path "list" and
         * commId "7" add the segments batch-notice/list and the query parameters gid, locale and
         * commId=7. A null or empty path or commId is simply left out, while gid and locale are
         * always added.
         */
        fun getBatchNoticeUri(path: String? = null, commId: String? = null): Uri {
            val batchNoticeServerURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice)
            val serviceId = NXPApplicationConfigManager.getInstance().serviceId
            val localeCode = NUILocaleManager.getLocale().getLocaleCode()

            val uriBuilder = Uri.parse(batchNoticeServerURL).buildUpon()
            // The view segment is appended before the optional path, so a list URI ends in
            // batch-notice/list rather than list/batch-notice.
            uriBuilder.appendPath(PATH_BATCH_NOTICE_VIEW)

            if (!path.isNullOrEmpty()) {
                uriBuilder.appendPath(path)
            }

            uriBuilder.appendQueryParameter("gid", serviceId)
            uriBuilder.appendQueryParameter("locale", localeCode)

            if (!commId.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("commId", commId)
            }

            return uriBuilder.build()
        }

        /**
         * The close listener is attached before the dialog is shown under BATCH_NOTICE_TAG, so it
         * is already in place when the dialog first appears.
         */
        fun showBatchNotice(activity: Activity, closeCallback: (screenName: String, screenId: Int) -> Unit) {
            NUIBatchNoticeDialog.newInstance().apply {
                setCloseListener(closeCallback)
            }.showDialog(activity, BATCH_NOTICE_TAG)
        }

        fun fetchBatchNotice(
            batchNoticeUid: Long,
            callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>
        ) {
            // Passes the request straight to NXPBatchNotice, and the response or error comes back
            // only through the given callback.
            NXPBatchNotice.fetchBatchNotice(batchNoticeUid, callback)
        }

        /**
         * If there is no valid session, the request is still sent with an empty guid rather than
         * failing here. The outcome is returned as a Result for the caller to unwrap.
         */
        suspend fun getUserConsentState(consentCode: String): Result<NXPUserConsentResponse> {
            val session = NXToySessionManager.getInstance().getValidSession()
            val serviceId = NXPApplicationConfigManager.getInstance().serviceId
            val userId = session?.userId ?: ""

            return NXPUserConsent.getUserConsent(
                gid = serviceId,
                guid = userId,
                placementCode = consentCode
            )
        }

        /**
         * An Unauthorized error becomes TOYSERVER_AUTH_NOT_VALID with a localized message and an
         * empty detail. Any other error keeps the server's code, and a null text or detail becomes
         * an empty string.
         */
        fun getUserConsentStateErrorResult(context: Context, it: NXPError): NUIError {
            return if (it.errorCode == NXPInfaceErrorCode.Unauthorized.code) {
                val errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code
                val errorMsg = NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)

                NUIError(code = errorCode, message = errorMsg, detail = "")
            } else {
                NUIError(code = it.errorCode, message = it.errorText ?: "", detail = it.errorDetail ?: "")
            }
        }

        /**
         * Does the same session and service id lookup as getUserConsentState, and passes agree on
         * as isAgreed.
         */
        suspend fun setUserConsentState(consentCode: String, agree: Boolean): Result<NXPUserConsentResponse> {
            val session = NXToySessionManager.getInstance().getValidSession()
            val serviceId = NXPApplicationConfigManager.getInstance().serviceId
            val userId = session?.userId ?: ""

            return NXPUserConsent.sendUserConsent(
                gid = serviceId,
                guid = userId,
                placementCode = consentCode,
                isAgreed = agree
            )
        }


        fun showUserConsentList(activity: Activity, title: String, meta: String) {
            // Without a valid session this returns silently, so no dialog is shown and no error is
            // reported, unlike showUserConsentPopup.
            NXToySessionManager.getInstance().getValidSession() ?: return

            NUIUserConsentListDialog.newInstance(activity, title, meta)
                .showDialog(
                    activity = activity,
                    tag = "NUIUserConsentListDialog"
                )
        }

        fun showUserConsentPopup(
            activity: Activity,
            placementCode: String,
            userConsentStateCallback: (agreementStatus: Int, agreedAt: String) -> Unit,
            failedCallback: (NUIError) -> Unit
        ) {
            val session = NXToySessionManager.getInstance().getValidSession()
            // The missing-session error is reported synchronously, before any coroutine or network
            // call starts.
            if (session == null) {
                val errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code
                val errorMsg = NUILocaleManager.getString(activity.applicationContext, R.string.npres_get_userinfo_fail)
                failedCallback(NUIError(code = errorCode, message = errorMsg, detail = ""))
                return
            }

            // Runs on the Main dispatcher so that the dialog is created and shown on the UI thread
            // after the suspend call returns.
            CoroutineScope(Dispatchers.Main).launch {
                val serviceId = NXPApplicationConfigManager.getInstance().serviceId
                // The session was checked for null above, so its userId is read directly here.
                val userId = session.userId
                val country = NUILocaleManager.getCountry().countryCode
                val language = NUILocaleManager.getLocale().getLocaleCode()

                NXPUserConsent.getConsentPopupInfo(
                    gid = serviceId,
                    placementCode = placementCode,
                    guid = userId,
                    country = country,
                    locale = language,
                ).onSuccess { response ->
                    val result = response.result

                    // Already answered: report the stored state instead of showing the popup
                    if (result.agreementStatus.value > NXPUserConsentAgreementStatus.None.value) {
                        // A status value above None's value means the user has already answered.
                        // For example, a stored agreement is passed straight to the caller with
                        // its agreedAt, or an empty string if agreedAt is null.
                        userConsentStateCallback(result.agreementStatus.value, result.agreedAt ?: "")
                        return@onSuccess
                    }

                    // The dialog gets the popup info as a JSON string, and "{}" is used if
                    // serialization returns null.
                    NUIUserConsentDialog.newInstance(activity = activity, consentPopupInfo = NXPJsonUtil.toJsonString(result) ?: "{}").apply {
                        setUserConsentStateCallback(userConsentStateCallback)
                        setFailedCallback(failedCallback)
                    }.showDialog(
                        activity = activity,
                        tag = "NUIUserConsentDialog"
                    )
                }
                    .onFailure {
                        // The cast requires the failure to be an NXPError, which is then mapped
                        // the same way as the get and set results.
                        val errorResult = getUserConsentStateErrorResult(activity.applicationContext, it as NXPError)
                        failedCallback(errorResult)
                    }
            }
        }
    }
}
