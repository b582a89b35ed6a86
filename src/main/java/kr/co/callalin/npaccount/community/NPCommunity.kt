package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import kr.co.callalin.npaccount.listener.NPBannerClickListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener
import kr.co.callalin.toy.listener.NPListener

class NPCommunity {

    /**
     * Listeners live in companion fields, so each call replaces the ones set by the previous call.
     * The fixed callbacks below read whichever listener is current when they fire.
     */
    companion object {

        private var bannerClickListener : NPBannerClickListener? = null
        private var closeListener: NPCloseListener? = null
        private var failedListener: NPListener? = null
        private lateinit var alarmInfoListener : NXPCommunityAlarmInfoListener

        private val bannerClickCallback: (String) -> Unit = {link :String ->
            bannerClickListener?.onClickBanner(link)
        }

        /**
         * No close result is built when no close listener is set.
         */
        private val closeCallback: (String, Int) -> Unit = {message:String, requestTag:Int ->
            if(closeListener != null){
                val result = NXToyCloseResult().apply {
                    screenName = message
                    this.requestTag = requestTag
                }
                closeListener?.onClose(result)
            }
        }

        /**
         * A non-null error produces an error result. Otherwise the new-record count is put into
         * the result's nested result.
         */
        private val alarmInfoCallback: (Int, NXPError?) -> Unit = {newRecordNum:Int,error:NXPError? ->
            val result = if(error!= null){
                NXPCommunityAlarmInfoResult(error.errorCode, error.errorText, error.errorDetail)
            } else {
                NXPCommunityAlarmInfoResult().apply {
                    result.newRecordNum = newRecordNum
                }
            }
            alarmInfoListener?.onResult(result)
        }

        /**
         * The application context is captured here, not the activity, and is used to localize the
         * error text.
         */
        private fun failedCallback(context : Context) = {error: NXPError ->
            if(failedListener != null){
                val result = NXToyResult().apply {
                    errorCode = convertForClientErrorCode(error)
                    errorText = getErrorText(context, error)
                    errorDetail = error.errorDetail ?: ""
                    requestTag = NXToyRequestTag.ShowCommunity.value
                }
                failedListener?.onResult(result)
            }
        }

        /**
         * Codes below 100 are shifted into the community range, so 5 becomes 5 +
         * COMMUNITY_NOT_AVAILABLE.code. Codes of 100 and above pass through unchanged.
         */
        internal fun convertForClientErrorCode(error: NXPError):Int {
            return if (error.errorCode < 100) {
                error.errorCode + NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code
            } else {
                error.errorCode
            }
        }

        /**
         * An invalid-auth error shows the localized user-info failure message instead of the
         * server text.
         */
        internal fun getErrorText(context : Context, error: NXPError): String =
            if(error.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code){
                NUILocaleManager.getString(context, R.string.npres_get_userinfo_fail)
            } else {
                error.errorText.toString()
            }

        /**
         * 커뮤니티 게시판 새 글 개수 정보 요청
         *
         * @param activity Activity instance.
         * @param listener newRecordNum 새 글 개수 정보 리스너
         */
        fun getCommunityAlarmInfo(activity: Activity,listener: NXPCommunityAlarmInfoListener){
            // Setting the listener before the request starts means the shared callback reports to
            // it. A later call replaces it, so only the newest listener gets results.
            alarmInfoListener = listener
            val context = activity.applicationContext
            NUICommunity.getCommunityAlarmInfo(context,alarmInfoCallback)
        }

        /**
         * 커뮤니티 화면 호출
         * 
         * @param activity Activity instance.
         * @param onBannerClick NPBannerClickListener 커뮤니티에서 발생하는 배너 클릭 시 외부 링크 이동 리스너
         * @param onClose NPCloseListener 커뮤니티 종료 시 결과를 전달하는 리스너
         * @param onFailed NPListener 커뮤니티 연결 실패 상황에서 실패 결과를 전달 하는 리스너
         */
        fun showCommunity(activity: Activity, onBannerClick: NPBannerClickListener?, onClose: NPCloseListener?, onFailed: NPListener?) {
            // This overload passes an empty meta map.
            val params = mapOf<String, String>()
            showCommunity(activity, params, onBannerClick, onClose, onFailed)
        }

        /**
         * 커뮤니티 화면 호출
         *
         * @param activity Activity instance.
         * @param meta 커뮤니티 화면에 전달하는 파라미터
         * @param onBannerClick NPBannerClickListener 커뮤니티에서 발생하는 배너 클릭 시 외부 링크 이동 리스너
         * @param onClose NPCloseListener 커뮤니티 종료 시 결과를 전달하는 리스너
         * @param onFailed NPListener 커뮤니티 연결 실패 상황에서 실패 결과를 전달 하는 리스너
         */
        fun showCommunity(activity: Activity, meta: Map<String, String>,  onBannerClick: NPBannerClickListener?, onClose: NPCloseListener?, onFailed: NPListener?) {
            // Null listeners are stored too, which clears the previous ones, so stale listeners
            // never receive events from a new screen.
            bannerClickListener = onBannerClick
            closeListener = onClose
            failedListener = onFailed

            val context = activity.applicationContext
            NUICommunity.showCommunity(activity,
                meta, bannerClickCallback,
                closeCallback,failedCallback(context))
        }
    }
}
