package kr.co.callalin.npaccount.push

/**
 * 현재 디바이스의 Notification 상태를 반환합니다.
 * @param code 상태 코드
 */
enum class NPDeviceNotificationStatus(val code: Int) {
    /**알림 허용 여부를 알 수 없는 상태*/
    Unknown(-1),
    /**알림 비허용 상태*/
    Denied(1),
    /**알림 허용 상태*/
    Authorized(2);


    companion object {
        @JvmStatic
        fun getStatus(code: Int): NPDeviceNotificationStatus? {
            for(status in entries) {
                if(status.code == code) return status
            }
            // A code that matches no entry, such as 0, gives null rather than Unknown.
            return null
        }
    }
}
