/*
 * Handles push notification events. A received message is logged and acknowledged, and a click is
 * acknowledged using the push id read from the intent bundle. Push tokens are registered through
 * NXPPush. A successful registration stores the token, locale, country, a timestamp and a SHA-512
 * hash of npToken in preferences. hasCache compares those stored values with the current call to
 * decide whether the cache is still valid, and a failed registration clears them so hasCache
 * returns false afterwards.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Push 서비스 procotols Implementation 클래스 v2
 */
internal class NUIPushServiceImplV2: NUIPushService {
    /**
     * Read once when the instance is built, so saving and comparing within one instance use the
     * same locale and country.
     */
    private val locale = NUILocaleManager.getLocale().localeCode
    private val country = NUILocaleManager.getCountry().countryCode

    private fun parseMessageId(bundle: Bundle?): String {
        // A null bundle or a missing key yields an empty string, which callers treat as "no id".
        return bundle?.getString(MESSAGE_ID, "") ?: ""
    }

    private fun parsePushId(bundle: Bundle?): String {
        return bundle?.getString(PUSH_ID, "") ?: ""
    }

    /**
     * Called only after a successful registration; hasCache reads these values back.
     */
    private fun savePushRegistrationConditionalValues(pushToken: String, npToken: String?) {
        val params = HashMap<String, String>()
        // A null npToken is hashed as an empty char array, the same rule hasCache uses, so a null
        // token stored earlier matches a null token compared later.
        val sha512NPToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))
        params["pushToken"] = pushToken
        params["locale"] = locale
        params["country"] = country
        // Stored as epoch milliseconds in text form; hasCache parses it back with toLong.
        params["timeStamp"] = System.currentTimeMillis().toString()
        params["npToken"] = sha512NPToken
        NXToyCommonPreferenceController.getInstance().setPushRegistrationConditionalValues(params)
    }

    private fun sendPushReceiveLog(message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo) {
        message.let {
            val map = mutableMapOf<String, Any>()
            map["pushlogtype"] = "0"
            // If styleInfo or its type is null, Kotlin's toString on null puts the literal text
            // "null" here.
            map["contenttype"] = it.styleInfo?.styleType?.type.toString()
            // Each optional field below is added only when non-empty, so null and empty values are
            // both left out of the log.
            if(it.svcId?.isNotEmpty() == true){
                map["toyserviceid"] = it.svcId ?: ""
            }
            if(it.pushId?.isNotEmpty() == true){
                map["pushid"] = it.pushId ?: ""
            }
            if(it.metaString?.isNotEmpty() == true){
                map["meta"] = it.metaString ?: ""
            }
            if(it.body?.isNotEmpty() == true){
                map["body"] = it.body ?: ""
            }
            if(it.subject?.isNotEmpty() == true){
                map["subject"] = it.subject ?: ""
            }
            if(it.bigContentText?.isNotEmpty() == true){
                map["bigcontenttext"] = it.bigContentText ?: ""
            }
            if(it.bigContentTitle?.isNotEmpty() == true){
                map["bigcontenttitle"] = it.bigContentTitle ?: ""
            }
            if(it.url?.isNotEmpty() == true){
                map["contenturl"] = it.url ?: ""
            }
            if(it.sound?.isNotEmpty() == true){
                map["push_sound"] = it.sound ?: ""
            }
            if(it.iconUrl?.isNotEmpty() == true){
                map["iconurl"] = it.iconUrl ?: ""
            }
            if(it.console?.isNotEmpty() == true){
                map["console"] = it.console ?: ""
            }

            if(it.bigPictureImageInfo?.imgUrl?.isNotEmpty() == true){
                map["thumbnail"] = it.bigPictureImageInfo?.imgUrl ?: ""
            }
            // The A/B group is sent as a number only when it is all digits and fits in an Int; for
            // example "12" becomes 12, while a value too large for Int fails toIntOrNull and is
            // skipped.
            if(it.abGroup?.isDigitsOnly() == true){
                (it.abGroup)?.toIntOrNull()?.let { group -> map["abgroup"] = group }
            }
            if(it.pushSourceType?.isNotEmpty() == true){
                map["pushsourcetype"] = it.pushSourceType ?: ""
            }
            map["localpushflag"] = "0"
            // Boolean flags are sent as 1 or 0 rather than true or false.
            map["isactivitydetection"] = if(activityDetectionInfo.isActivityDetection) {1} else {0}
            map["servertoclienttime"] = activityDetectionInfo.serverToClientTime
            map["notificationtime"] = activityDetectionInfo.notificationTime
            map["notificationactioninfo"] = activityDetectionInfo.getActionInfo()
            map["ispushtimeout"] = if(activityDetectionInfo.isPushTimeout) {1} else {0}

            // An immutable copy of the log fields is passed, together with the message's own map.
            NXPPush.sendPushLog(map.toMap(),null, it.asMap())
        }
    }

    /**
     * FCM Click event
     * @param context 현재 컨텍스트
     * @param bundle onNewIntent시 Bundle
     */
    override fun handlePushClickEvent(context: Context, bundle: Bundle) {
        val pushId = parsePushId(bundle)
        val messageId = parseMessageId(bundle)

        // A click ack is sent only when a push id exists; the message id may still be empty.
        if (pushId.isNotEmpty()) {
            NXPPush.sendClickEventAck(pushId, messageId)
        }
    }

    /**
     * FCM Receive Event
     * @param context 현재 컨텍스트
     * @param message 수신된 알림 메시지
     */
    override fun handlePushReceiveEvent(context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo) {
        //Push Log
        sendPushReceiveLog(message, activityDetectionInfo)

        // The receive log above is sent for every message, but the ack below is sent only for
        // messages carrying a push id.
        val pushId = message.pushId ?: ""

        if (pushId.isNotEmpty()) {
            NXPPush.sendAck(message.asMap())
        }
    }

    /**
     * 이전 등록 정보를 비교하여 캐시가 유효한지 여부
     * @param context 현재 컨텍스트
     * @param pushToken 새로부여된 Push Token
     * @param npToken 네크워크 parameter 에 전달될 Np Token
     * @return if there is no cache data Return false, else True
     */
    override fun hasCache(context: Context, pushToken: String, npToken: String?): Boolean {
        // Missing stored values are treated as an empty map, which makes the result false.
        val params = NXToyCommonPreferenceController.getInstance().pushRegistrationConditionalValues ?: emptyMap()
        var result = false

        if (!params.isEmpty()) {
            try {
                val npTokenCache = params["npToken"]
                val compareNPToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))
                // A non-String value throws on the cast, and non-numeric text throws in toLong;
                // both are caught, and the cache is reported as invalid.
                val lastTimeStamp = params["timeStamp"] as String
                // Integer division gives whole days, so 23 hours gives 0 (fresh) and 25 hours
                // gives 1 (stale); abs keeps a clock set backwards from producing a negative age.
                val elapsed = Math.abs(System.currentTimeMillis() - lastTimeStamp.toLong()) / (24 * 60 * 60 * 1000)
                // All five conditions must hold: the same push token, the same npToken hash, the
                // same locale and country, and less than one day of age.
                if (pushToken == params["pushToken"] &&
                        npTokenCache == compareNPToken &&
                        locale == params["locale"] &&
                        country == params["country"] &&
                        elapsed < 1) result = true
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "hasCache exception occurred:$e")
            }
        }

        return result
    }

    /**
     * Push 등록
     * @param context 현재 컨텍스트
     * @param pushToken FCM 발행토큰
     * @param npToken NXP가 발행한 자동로그인을 위한 토큰
     * @param npListener 등록 성공/실패시 콜백
     */
    override fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((NUIError) -> Unit)?) {
        NXPPush.registerPush(pushToken, npToken, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                // The cache is written only here, so hasCache can succeed only after a confirmed
                // registration.
                savePushRegistrationConditionalValues(pushToken, npToken)

                // Success is reported to the listener as error code 0 with empty text.
                npListener?.invoke(NUIError(0, ""))
            }

            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH,"RegisterPush request was failed. \n${nxpError.toJsonString()}")

                // Only the duplicated-token error triggers deleteInstanceId before the failure is
                // reported.
                if (nxpError.errorCode == NUIPushErrorCode.DuplicatedToken.value) {
                    NUIFcmUtil.deleteInstanceId(true)
                }
                // Stored values are cleared on any failure, so the next hasCache call returns
                // false.
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues()

                npListener?.invoke(NUIError(nxpError.errorCode,nxpError.errorText?: ""))
            }
        })
    }

    companion object {
        /**
         * The bundle key under which the FCM message id arrives.
         */
        private const val MESSAGE_ID = "google.message_id"
        private const val PUSH_ID = "pushId"
    }
}
