package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/***
 * 로컬 노티피케이션에서 사용되는 데이터 클래스입니다.
 * 노티피케이션의 ID, 제목, 메시지, 메타 데이터 및 발송 시간 정보를 포함합니다.
 *
 * @property notificationID 노티피케이션 ID (기본값은 0)
 * @property title 노티피케이션 제목
 * @property message 노티피케이션 메시지
 * @property meta 노티피케이션 메타 정보
 * @property time 노티피케이션 발송 시간 (OPTIONAL)
 * @property confirmedNotification 사용자가 노티피케이션을 확인했는지 여부 (기본값은 false)
 * @property pushType 노티피케이션 발송 타입 (기본값은 LOCAL_PUSH_TYPE_NOW)
 */
data class NPNotificationData @JvmOverloads constructor(
    val notificationID: Int = 0,
    val title: String? = "",
    val message: String? = "",
    val meta: String? = "",
    var time: NPLocalNotificationTime? = null,
    var confirmedNotification: Boolean = false,
    val pushType: Int = LOCAL_PUSH_TYPE_NOW
) {
    /**
     * These are the values pushType takes. With the default LOCAL_PUSH_TYPE_NOW the notification
     * is sent at once, so time can stay null.
     */
    companion object {
        /**
         * 로컬 노티피케이션 예약 시간에 발송하는 형식
         */
        const val LOCAL_PUSH_TYPE_ON = 0

        /**
         * 로컬 노티피케이션 예약 시간 이후에 발송하는 형식
         */
        const val LOCAL_PUSH_TYPE_AFTER = 1

        /**
         * 즉시 로컬 노티피케이션을 발송하는 형식
         */
        const val LOCAL_PUSH_TYPE_NOW = 2
    }

    /**
     * NPNotificationData 객체를 JSON 문자열 형태로 반환 합니다.
     *
     * @return JSON 문자열 형태로 변환된 NPNotificationData 객체
     */
    override fun toString(): String {
        // This replaces the data class's generated toString, so time and confirmedNotification
        // appear in JSON form. If serialization yields null, "{}" is returned, so toString never
        // returns null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    /**
     * 로컬 노티피케이션의 발송 시간 정보를 나타내는 데이터 클래스입니다.
     *
     * @property year 발송 연도
     * @property month 발송 월
     * @property day 발송 일
     * @property hour 발송 시간 (시)
     * @property minute 발송 시간 (분)
     * @property sec 발송 시간 (초)
     */
    data class NPLocalNotificationTime(
        val year: Int = 0,
        val month: Int = 0,
        val day: Int = 0,
        val hour: Int = 0,
        val minute: Int = 0,
        val sec: Int = 0
    )
}
