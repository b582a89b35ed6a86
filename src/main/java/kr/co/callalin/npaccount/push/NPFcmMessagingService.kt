package kr.co.callalin.npaccount.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl

/**
 * FCM 서비스를 통해 메시지를 수신하고 처리하는 클래스입니다.
 * Firebase MessagingService를 상속받아 FCM 메시지 수신 및 토큰 갱신을 처리합니다.
 */
@ExcludeFromDocs
open class NPFcmMessagingService : FirebaseMessagingService() {

    // NUIBaseFcmMessagingServiceImpl을 이용하여 FCM 메시지 처리 로직을 분리합니다.
    private val serviceImpl = NUIBaseFcmMessagingServiceImpl()

    /**
     * FCM 메시지를 수신했을 때 호출됩니다.
     * 수신한 메시지를 serviceImpl로 전달하여 처리합니다.
     *
     * @param remoteMessage 수신한 FCM 메시지 객체
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // 메시지를 serviceImpl 구현체로 전달하여 처리를 위임합니다.
        serviceImpl.onMessageReceived(applicationContext, remoteMessage)
    }

    /**
     * FCM 토큰이 갱신되었을 때 호출됩니다.
     * 새로운 토큰을 serviceImpl로 전달하여 처리합니다.
     *
     * @param token 새로 발급된 FCM 토큰
     */
    override fun onNewToken(token: String) {
        // The FirebaseMessagingService implementation runs first, and only then is the token
        // passed on. serviceImpl receives applicationContext, not this service, so both message
        // handling and token handling get the same app-wide context.
        super.onNewToken(token)
        // 새로운 토큰을 serviceImpl 구현체로 전달하여 처리를 위임합니다.
        serviceImpl.onNewToken(applicationContext, token)
    }
}
