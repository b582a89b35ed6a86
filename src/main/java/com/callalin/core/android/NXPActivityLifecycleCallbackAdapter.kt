package com.callalin.core.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * [Application.ActivityLifecycleCallbacks] 인터페이스를 구현한 추상 클래스.
 * 모든 콜백 메소드는 기본적으로 아무 동작도 수행하지 않으므로
 * 필요한 콜백 메소드만 오버라이드할 수 있습니다.
 */
abstract class NXPActivityLifecycleCallbackAdapter : Application.ActivityLifecycleCallbacks {

    /**
     * savedInstanceState is null on a fresh launch and non-null when the activity is recreated
     * from saved state.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
