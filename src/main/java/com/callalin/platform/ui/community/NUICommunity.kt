package com.callalin.platform.ui.community

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityRequestManager
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityRequest
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityThreadsRequest
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.request.NXPNewRecordNumRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The community: its screen ([NUICommunityDialog]) on the community server's info for this game, the
 * new-post count, and the popups shown when the community cannot open.
 */
class NUICommunity {

    companion object {
        private const val TAG = "NUICommunity"

        /**
         * Fetches the community info of this service's client id (of the board or thread that meta names, if
         * any) and opens the community screen on it. A failed fetch reports the server's error to onFailed and shows nothing.
         *
         * @param onBannerClick gets the link value of a META banner clicked in the community
         * @param onClose gets the screen name and the request tag when the screen closes
         */
        fun showCommunity(
            activity: Activity,
            meta: Map<String, String>,
            onBannerClick: (String) -> Unit,
            onClose: (String, Int) -> Unit,
            onFailed: (NXPError) -> Unit
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                getCommunityInfo(meta).fold(
                    onSuccess = { info ->
                        NUICommunityDialog.newInstance(activity, info, meta).apply {
                            bannerClickListener = onBannerClick
                            closeListener = onClose
                        }.showDialog(activity, TAG)
                    },
                    onFailure = { onFailed(it as NXPError) }
                )
            }
        }

        /**
         * The number of new posts of this game's community, from the Boara badge of its community id.
         */
        fun getCommunityAlarmInfo(context: Context, callback: (Int, NXPError?) -> Unit) {
            CoroutineScope(Dispatchers.Main).launch {
                val info = getCommunityInfo(mapOf()).getOrElse {
                    callback(0, it as NXPError)
                    return@launch
                }
                val apiKey = NUISecurity.getSdkKey(context, "boara").getOrElse {
                    callback(0, it as NXPError)
                    return@launch
                }
                NXPInfaceRequestManager().execute(
                    NXPNewRecordNumRequest(info.communityId.toString(), apiKey),
                    NXPNewRecordNumResponse::class.java
                ).fold(
                    onSuccess = { callback(it.result?.newRecordNum ?: 0, null) },
                    onFailure = { callback(0, it as NXPError) }
                )
            }
        }

        /** Tells that this game's community is not open yet; onConfirm runs when the popup closes. */
        fun showComingSoonPopup(context: Context, onConfirm: (() -> Unit)?) {
            showPopup(context, R.string.npres_community_coming_soon, onConfirm)
        }

        /** Tells that the community cannot be reached now; onConfirm runs when the popup closes. */
        fun showUnavailablePopup(context: Context, onConfirm: (() -> Unit)?) {
            showPopup(context, R.string.npres_community_unavailable, onConfirm)
        }

        private fun showPopup(context: Context, messageId: Int, onConfirm: (() -> Unit)?) {
            val localized = NUILocaleManager.localizedContext(context)
            NUIAlertDialog(context).apply {
                setMessage(localized.getString(messageId))
                setPositiveButton(localized.getString(R.string.confirm), null)
                setOnDismissListener { onConfirm?.invoke() }
            }.show()
        }

        internal suspend fun getCommunityInfo(meta: Map<String, String>): Result<NUICommunityInfo> =
            NXPCommunityRequestManager().execute(
                NXPGetCommunityRequest(
                    NXToyCommonPreferenceController.getInstance().serviceClientId,
                    NUILocaleManager.getCountry().countryCode,
                    meta = meta
                ),
                NXPGetCommunityResponse::class.java
            ).map { NXPJsonUtil.fromObject(NXPJsonUtil.toJsonString(it), NUICommunityInfo::class.java)!! }

        internal suspend fun getBoardThreads(boardId: Long): Result<NUICommunityThreadsInfo> =
            NXPCommunityRequestManager().execute(NXPGetCommunityThreadsRequest(boardId), NXPGetCommunityThreadsResponse::class.java)
                .map { NXPJsonUtil.fromObject(NXPJsonUtil.toJsonString(it), NUICommunityThreadsInfo::class.java)!! }

        /**
         * The community web page: a page that starts with "/" lies under the site's root (e.g. "/sdk/board_list?"),
         * any other under the community's alias; params become its query.
         */
        internal fun pageUrl(alias: String?, page: String, params: Map<String, Any?>): String {
            val base = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community)
            val path = if (page.startsWith("/")) page.trimEnd('?') else "/$alias/${page.trimEnd('?')}"
            val query = params.entries.joinToString("&") { "${it.key}=${it.value ?: ""}" }
            return base + path + if (query.isEmpty()) "" else "?$query"
        }
    }
}
