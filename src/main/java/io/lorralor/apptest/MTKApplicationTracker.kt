/*
 * Tracks the current activity, the foreground state and the first SurfaceView in the current
 * window, all in one singleton. initialize records the application, seeds the activity list,
 * reports foreground at once and publishes the current activity through ActivityProviderHolder. It
 * then registers a process lifecycle observer and activity callbacks. The activity callbacks keep
 * a list ordered by last resume, whose tail is the current activity, and refresh surfaceView on
 * each change. The observer flips isBackground on resume and pause and reports each change to the
 * TrackerCallback, while updateBackgroundState may overwrite the flag from the system process
 * list.
 */
package io.lorralor.apptest

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.lorralor.apptest.utility.Logger
import io.lorralor.apptest.utility.SessionManager
import io.lorralor.sdk.common.util.Util

@SuppressLint("StaticFieldLeak")
object MTKApplicationTracker {
    var surfaceView: SurfaceView? = null
        private set

    var appContext: Context? = null

    /**
     * initialize sets this false at once; after that only the lifecycle observer and
     * updateBackgroundState change it.
     */
    var isBackground = true
        private set

    val versionName : String
        get() = SessionManager.sessionId

    /**
     * An activity stays in this list from its last resume until it is destroyed, not when it is
     * paused; if A then B resume and B is destroyed, A is current again.
     */
    private val resumedActivities = mutableListOf<Activity>()

    val currentActivity: Activity?
        get() = resumedActivities.lastOrNull()

    var currentApplication: Application? = null
        private set

    interface TrackerCallback {
        fun onForeground()
        fun onBackground()
    }

    /**
     * Searches depth-first in child order and checks a view before its children, so the first
     * SurfaceView met wins.
     */
    private fun findSurfaceView(view: View): SurfaceView? {
        // API 24 미만에서는 탐색하지 않는다
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null
        }

        // 1. 현재 뷰가 SurfaceView인지 확인
        if (view is SurfaceView) {
            return view
        }

        // 2. 컨테이너인 경우 자식들 탐색
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val result = findSurfaceView(view.getChildAt(i)!!)
                if (result != null) return result
            }
        }

        return null
    }

    /**
     * Keeps the list free of duplicates, and an activity resumed again moves to the end and
     * becomes current.
     */
    private fun addResumedActivity(activity: Activity) {
        resumedActivities.remove(activity)
        resumedActivities.add(activity)
    }

    /**
     * Seeds the list with the activity held in a static field found by reflection, which the
     * callbacks registered later would not report.
     */
    private fun trackUnityActivity() {
        try {
            val c = Class.forName("com.unity3d.player.UnityPlayer")
            val f = c.getDeclaredField("currentActivity")
            f.isAccessible = true
            val currentActivity = f.get(null)

            if (currentActivity != null && currentActivity is Activity) {
                addResumedActivity(currentActivity)
            }
        } catch (e: Throwable) {
            // Unity 플레이어가 없는 앱에서는 무시한다
        }
    }

    private class AppLifeCycleListener(
        val callback: TrackerCallback
    ) : LifecycleEventObserver {

        /**
         * The flag guard reports each change once; because initialize already sets the flag false,
         * the first ON_RESUME after it calls nothing.
         */
        private fun notifyForeground() {
            if (!MTKApplicationTracker.isBackground) return
            MTKApplicationTracker.isBackground = false
            callback.onForeground()
        }

        private fun notifyBackground() {
            if (MTKApplicationTracker.isBackground) return
            MTKApplicationTracker.isBackground = true
            callback.onBackground()
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> notifyForeground()
                Lifecycle.Event.ON_PAUSE -> notifyBackground()
                else -> { }
            }
        }
    }

    // ProcessLifecycleOwner 는 메인스레드이므로 메인스레드에서 초기화해주어야 한다.
    fun initialize(app: Application, callback: TrackerCallback) {
        Logger.log(":::Initiating MTK Application Tracker...")

        trackUnityActivity()
        currentApplication = app

        isBackground = false
        callback.onForeground()

        // The lambda reads the getter on each call, so callers get the tail of the list at that
        // moment.
        ActivityProviderHolder.registerProvider { currentActivity }

        Util.runOnMainThread {
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleListener(callback))
        }

        app.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                Logger.log("onActivityResumed() : ${activity.javaClass.simpleName}")

                addResumedActivity(activity)

                updateSurfaceView()
            }

            override fun onActivityDestroyed(activity: Activity) {
                Logger.log("onActivityDestroyed() : ${activity.javaClass.simpleName}")
                resumedActivities.remove(activity)
                // The callbacks stay registered when no tracked activity remains, so activities
                // created later are tracked.

                updateSurfaceView()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
            override fun onActivityStarted(activity: Activity) { }
            override fun onActivityPaused(activity: Activity) { }
            override fun onActivityStopped(activity: Activity) { }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

            private fun updateSurfaceView() {
                // This is null when there is no current activity, no window or no SurfaceView in
                // its views.
                surfaceView = currentActivity?.window?.decorView?.let { findSurfaceView(it) }
            }
        })
    }

    /**
     * Leaves isBackground unchanged when there is no current activity; otherwise any process with
     * foreground importance counts as foreground, and a null list counts as background.
     */
    fun updateBackgroundState() {
        val activityManager =
            currentActivity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return

        val foreground = activityManager.runningAppProcesses
            .orEmpty()
            .any { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }

        isBackground = !foreground
    }
}
