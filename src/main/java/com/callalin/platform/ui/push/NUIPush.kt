/*
 * Acts as the single entry point for push handling: it forwards push receive, token registration,
 * policy and menu requests to service, setting and menu objects from a fresh factory, and turns
 * launch intents into TOY_PushLog entries. Constructing the instance registers an activity
 * lifecycle callback, so each start of the launcher activity runs onNewIntent on that activity's
 * intent. addSessionObserver adds an observer that registers the stored token again when the user
 * logs in or the session is updated. pushToken is shared state: registerPush stores it, and
 * setPolicy and the observer reuse it. The finalizer unregisters both callbacks, deletes the
 * instance Id and clears the singleton.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * NUIPush 는 NUIPushFactory 에서 생성한 객체를 이용해 푸시 관련 설정 및 동작을 수행합니다.
 *
 */
class NUIPush private constructor() {

    companion object {
        @Volatile
        private var instanceRef: NUIPush? = null

        /**
         * NUIPush 객체를 리턴합니다.
         */
        fun getInstance(): NUIPush =
            instanceRef ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances, which would also register two lifecycle callbacks.
                instanceRef ?: NUIPush().also { instanceRef = it }
            }

        /**
         * 싱글톤 객체를 null 로 초기화합니다.
         * 이때 남아있는 activity 라이프 사이클 콜백 객체와 세션 옵저버 객체를 제거하고 인스턴스 Id 를 삭제합니다.
         */
        val finalizer = NXPFinalizer {
            // Each removal is skipped when the singleton was never created or the observer was
            // never added, so the finalizer can run at any time.
            instanceRef?.let { pushObj ->
                pushObj.sessionObserver?.let {
                    NXToySessionManager.getInstance().removeToySessionObserver(it)
                }
            }
            instanceRef?.let { pushObj ->
                pushObj.lifecycleCallback?.let {
                    NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(it)
                }
            }
            // Runs even when no instance exists.
            NUIFcmUtil.deleteInstanceId(false)
            // Clearing the reference lets the next getInstance build a new object, which registers
            // a fresh lifecycle callback.
            instanceRef = null
        }
    }

    /**
     * 푸시 토큰
     */
    private var pushToken: String = ""

    /**
     * 유저의 로그인 상태를 감시하여 로그인 상태가 바뀌면 푸시 토큰을 등록하는 옵저버.
     */
    private var sessionObserver: NXPToySessionObserver? = null

    /**
     * 앱의 처음실행/백그라운드상태에서 포그라운드상태로 전환 등의 앱 상태변화를 감시하여 원격/로컬 푸시클릭 로그 발송
     */
    private var lifecycleCallback: Application.ActivityLifecycleCallbacks? =
        object : NXPActivityLifecycleCallbackAdapter() {
            override fun onActivityStarted(activity: Activity) {
                ToyLog.d(Push.PUSH, "onActivityStarted activity:$activity")

                // Only the launcher activity or one other fixed class name triggers push handling;
                // starts of any other activity are only logged.
                val launcherActivityName = NXActivityUtil.getLauncherActivityName(activity.applicationContext)
                val activityName = activity.javaClass.name

                if (activityName == launcherActivityName || activityName == "com.epicgames.ue4.GameActivity") {
                    val intent = activity.intent
                    val context = activity.applicationContext

                    // onNewIntent removes the patcher and notification extras it has logged, so a
                    // later start with the same intent does not send those two logs again.
                    this@NUIPush.onNewIntent(context, intent)
                } else {
                    ToyLog.d(Push.PUSH, "activity Name:$activityName  launcherActivityName:$launcherActivityName")
                }
            }
        }.also {
            // Registered as soon as the object is constructed, so calling getInstance alone starts
            // launch tracking; only the finalizer removes it.
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(it)
        }

    /**
     * A new NUIPushFactoryV2 is built on every call, so each public method works with new service,
     * setting or menu objects and nothing is cached here.
     */
    private fun createPushFactory(): NUIPushFactory {
        return NUIPushFactoryV2()
    }

    /**
     * 딥링크를 통해 앱을 시작할 경우 푸시 로그(TOY_PushLog) 전송
     * pushlogtype : 2
     * ostype : 1
     * toyserviceid : 서비스 Id
     * url : 딥링크 url full string
     * pushid : 딥링크에서 추출한 pushId (optional)
     */
    private fun sendAppLaunchByDeepLinkLog(deeplinkUri: Uri) {
        // pushlogtype 2 and ostype 1 are the same in all three launch logs.
        val pushFields = HashMap<String, Any?>().also {
            it["pushlogtype"] = "2"
            it["ostype"] = "1"
            it["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
            it["url"] = deeplinkUri.toString()
        }

        // Only a link with a non-empty pushId query adds pushid, pushsourcetype toy and
        // localpushflag 0; getQueryParameter throws UnsupportedOperationException for an opaque
        // URI such as mailto:x, so such links are still logged, just without pushid.
        try {
            val pushId = deeplinkUri.getQueryParameter("pushId")
            if (pushId != null && pushId.isNotEmpty()) {
                pushFields["pushid"] = pushId
                pushFields["pushsourcetype"] = "toy"
                pushFields["localpushflag"] = "0"
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        val jsonPushFields = NXPJsonUtil.toJsonString(pushFields)
        // If JSON conversion returns null, an empty object is sent so the log event still goes
        // out.
        NXPNXLog.sendNXLog("TOY_PushLog", jsonPushFields ?: "{}")
    }

    /**
     * NXPatcher 로컬 푸시 클릭 정보를 통한 푸시 로그(TOY_PushLog) 전송
     *
     * @param bundle TOY SDK 경유로 전달된 NXPatcher 푸시 클릭이벤트의 extra 정보
     *
     * bundle 의 모든 항목과 함께 아래 항목을 전송합니다.
     * pushlogtype : 2
     * ostype : 1
     * toyserviceid : 서비스 Id
     * localpushflag : 1
     */
    private fun sendAppLaunchByNxpatcherPushLog(bundle: Bundle) {
        // Bundle values are copied first, so the four fixed fields written after them replace any
        // bundle keys with the same name.
        val pushFields = HashMap<String, Any?>().also { hashMap ->
            bundle.keySet().forEach { key ->
                hashMap[key] = bundle[key]
            }

            hashMap["pushlogtype"] = "2"
            hashMap["ostype"] = "1"
            hashMap["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
            hashMap["localpushflag"] = "1"
        }

        val jsonPushFields = NXPJsonUtil.toJsonString(pushFields)
        NXPNXLog.sendNXLog("TOY_PushLog", jsonPushFields ?: "{}")
    }

    /**
     * 원격/로컬 푸시클릭로그 전송
     */
    private fun sendAppLaunchByPushLog(message: NUINotificationMessage) {
        val pushFields = HashMap<String, Any?>().also {
            it["pushlogtype"] = "2"
            it["ostype"] = "1"
            it["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId

            // Optional fields are added only when non-null and non-empty, so the JSON leaves them
            // out rather than carrying blanks.
            if (!message.pushId.isNullOrEmpty()) {
                it["pushid"] = message.pushId
            }

            if (!message.metaString.isNullOrEmpty()) {
                it["meta"] = message.metaString
            }

            if (message.isLocalPush.not()) {
                // contenttype is written only for remote pushes; when styleInfo or styleType is
                // null, toString on the null value gives the string "null".
                it["contenttype"] = message.styleInfo?.styleType?.type.toString()
            }

            if (!message.body.isNullOrEmpty()) {
                it["body"] = message.body
            }

            if (!message.subject.isNullOrEmpty()) {
                it["subject"] = message.subject
            }

            if (!message.bigContentText.isNullOrEmpty()) {
                it["bigcontenttext"] = message.bigContentText
            }

            if (!message.bigContentTitle.isNullOrEmpty()) {
                it["bigcontenttitle"] = message.bigContentTitle
            }

            if (!message.url.isNullOrEmpty()) {
                it["contenturl"] = message.url
            }

            if (!message.sound.isNullOrEmpty()) {
                it["push_sound"] = message.sound
            }

            if (!message.iconUrl.isNullOrEmpty()) {
                it["iconurl"] = message.iconUrl
            }

            if (!message.console.isNullOrEmpty()) {
                it["console"] = message.console
            }

            // thumbnail takes the big picture image URL when that URL is non-empty.
            if (message.bigPictureImageInfo?.imgUrl?.isNotEmpty() == true) {
                it["thumbnail"] = message.bigPictureImageInfo.imgUrl
            }

            message.abGroup?.let { abGroup ->
                if (abGroup.isDigitsOnly()) {
                    // abgroup is sent as a number, not a string: "3" becomes 3, while digit
                    // strings too large for Int, such as "99999999999", fail toIntOrNull and are
                    // left out.
                    abGroup.toIntOrNull()?.let { group -> it["abgroup"] = group }
                }
            }
            
            message.pushSourceType?.let { pushSourceType ->
                if (pushSourceType.isNotEmpty()) {
                    it["pushsourcetype"] = pushSourceType
                }
            }

            // localpushflag is always written, "1" for a local push and "0" for a remote one.
            it["localpushflag"] = if (message.isLocalPush) "1" else "0"
        }

        val jsonPushFields = NXPJsonUtil.toJsonString(pushFields)
        NXPNXLog.sendNXLog("TOY_PushLog", jsonPushFields ?: "{}")
    }

    /**
     * 로그인 상태를 감시하여 로그인한경우 푸시토큰을 등록한다.
     */
    fun addSessionObserver(context: Context) {
        // The null check keeps repeated calls from adding more observers; only the first call's
        // context is captured, and it stays referenced until the finalizer removes the observer.
        if (null == sessionObserver) {
            object : NXPToySessionObserver {
                override fun onChange(session: NXToySession?) {
                    // A null session or the not-logged-in type is ignored; any other login type
                    // triggers registration.
                    if (session != null && session.type != NXToyLoginType.LoginTypeNotLogined.value) {  // logined
                        // Uses the token stored by the last registerPush call with a non-empty
                        // token; while it is still empty, registerPush stops at its empty-token
                        // check.
                        registerPush(context, pushToken, null)
                    }
                }

                override fun onUpdate(session: NXToySession) {
                    // Unlike onChange, an update registers without checking the login type.
                    registerPush(context, pushToken, null)
                }
            }.also {
                NXToySessionManager.getInstance().addToySessionObserver(it)
                sessionObserver = it
            }
        }
    }

    fun getPolicy(context: Context, function: ((NUIError?, NUIPushPolicies?)-> Unit)?) {
        // Forwards to the setting object of a fresh factory; the callback may be null.
        return createPushFactory().createSetting().getPolicy(context, function)
    }

    /**
     * 인텐트에 담긴 푸시/딥링크 정보로 앱 실행 로그를 전송하고 푸시 클릭 이벤트를 처리합니다.
     *
     * @param context 콘텍스트
     * @param intent 처리할 인텐트
     */
    fun onNewIntent(context: Context, intent: Intent?) {
        ToyLog.d(Push.PUSH, "NUIPush.onNewIntent")

        if (intent == null) {
            ToyLog.d(Push.PUSH, "intent extra is null")
            return
        }

        // NXPatcher 로컬 푸시 클릭 이벤트
        (intent.getBundleExtra("nxpatcher_local_push_click_event_extra"))?.let {
            sendAppLaunchByNxpatcherPushLog(bundle = it)
        }
        // Removed after logging so a later pass over the same intent does not log the patcher
        // click again.
        intent.removeExtra("nxpatcher_local_push_click_event_extra")

        if (intent.hasExtra("toy_notification_bundle_extra")) {
            try {
                // The class loader is set before the nested bundle is read so that
                // NUINotificationMessage can be unparcelled; any failure while reading is caught
                // and only logged.
                intent.setExtrasClassLoader(NUINotificationMessage::class.java.classLoader)
                intent.getBundleExtra("toy_notification_bundle_extra")
                    ?.getParcelable<NUINotificationMessage>("NOTIFICATION_MESSAGE")?.let {
                        sendAppLaunchByPushLog(it)
                    }
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
            }
            // Removed even when reading failed, so the same extra is not read again on a later
            // pass.
            intent.removeExtra("toy_notification_bundle_extra")
        }

        // 딥링크를 통해 앱이 실행될 경우 데이터 트래킹
        intent.data?.let {
            sendAppLaunchByDeepLinkLog(deeplinkUri = it)
        }

        // 같은 푸시클릭 이벤트가 반복 처리되지 않도록 인텐트 extra 를 비웁니다.
        val pushClickEventExtra = intent.getBundleExtra("toy_push_click_event_extra")
        // An empty bundle replaces the extra instead of removing it; the original bundle read on
        // the line above is the one handed to the service.
        intent.putExtra("toy_push_click_event_extra", Bundle())

        var consumed = false // 다른 처리 여부 확인용
        pushClickEventExtra?.let {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            
            // Invalid group notifications are cancelled before the click is handed to the service.
            NUINotificationManager.cancelInvalidGroupNotification(context, notificationManager)
    
            val service = createPushFactory().createService()
            ToyLog.d(Push.PUSH, "push click event handled")
            service.handlePushClickEvent(context, it)
            consumed = true // 이 코드에 도달하면 Push 를 받은 케이스임.
        }

        if (!consumed) {
            ToyLog.d(Push.PUSH, "skipped the onActivityStarted event.")
        }
    }

    /**
     * 푸시 수신 이벤트를 푸시 서비스에 전달합니다.
     */
    fun onPushReceive(
        context: Context,
        message: NUINotificationMessage?,
        activityDetectionInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()
    ) {
        // Delegates to a fresh service; the default activity detection info is a new object for
        // each call.
        val service = createPushFactory().createService()
        service.handlePushReceiveEvent(context, message!!, activityDetectionInfo)
    }

    /**
     * 토이 서버에 푸시 토큰을 등록한다.
     * 푸시 토큰이 없는 경우는 에러 처리를 한다.
     *
     * @param context 콘텍스트
     * @param pushToken 푸시토큰
     * @param function 콜백
     */
    fun registerPush(context: Context, pushToken: String?, function: ((NUIError)-> Unit)?) {
        // A null or empty token ends the call here, before the token is stored or the session is
        // read.
        if (pushToken.isNullOrEmpty()) {
            ToyLog.e(Push.PUSH, "RegisterPush was failed. token is empty")
            function?.invoke(NUIError(0, ""))
            return
        }

        // The session's nptoken is sent together with the push token, and the pair is what
        // hasCache checks below.
        val notPToken = NXToySessionManager.getInstance().session.nptoken
        
        instanceRef?.let {
            // Stored through the singleton reference, so the observer and setPolicy see the latest
            // non-empty token; after the finalizer has cleared the singleton, nothing is stored.
            it.pushToken = pushToken
        }
        
        val service = createPushFactory().createService()

        // 캐시된 등록 정보와 같으면 다시 등록하지 않습니다.
        if (service.hasCache(context, pushToken, notPToken)) {
            // When hasCache is true for this token and nptoken pair, the callback gets NUIError(0,
            // "") and the service is not asked to register.
            function?.invoke(NUIError(0, ""))
            return
        }

        // The service's result is passed to the callback unchanged.
        service.registerPush(context, pushToken, notPToken) {
            function?.invoke(it)
        }
    }

    fun setPolicy(context: Context, policies: NUIPushPolicies, function: ((NUIError) -> Unit)?) {
        // Passes the stored pushToken, which stays empty until registerPush has been called with a
        // non-empty token.
        createPushFactory().createSetting().setPolicy(context, policies, pushToken, function)
    }

    fun showPushSettingDialog(
        activity: Activity,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        function: ((NUIError) -> Unit)?
    ) {
        val factory = createPushFactory()
        val setting = factory.createSetting()
        val menu = factory.createMenu()
        // The menu is given the setting object built from the same factory.
        menu.showMenu(
            activity, setting, policyDelegate, termsManagerDelegate,
            currentAuthenticationEnvironment, option, function
        )
    }
}
