/*
 * Keeps process-wide state about the running app: the Application, the activities currently alive,
 * the SurfaceView of the newest one and whether the app is in the background. init() must be
 * called first. It stores the Application, reports foreground once and registers activity
 * callbacks that maintain the activity list and the SurfaceView. It also registers a process
 * lifecycle observer that flips inBackground and notifies the Callback. updateInBackground()
 * writes the same flag without notifying anyone.
 */
package io.lorralor.android.apptest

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
import io.lorralor.android.apptest.utility.Logger
import io.lorralor.android.apptest.utility.SessionManager
import io.lorralor.sdk.common.util.Util

@SuppressLint("StaticFieldLeak")
internal object MTKApplicationTracker {
    private var mApplication: Application? = null
    val application: Application?
        get() = mApplication
    var context: Context? = null
    var surfaceView: SurfaceView? = null
        private set
    var inBackground: Boolean = true
        private set
    /**
     * Ordered by first resume: an activity is added once and removed only when destroyed. Example:
     * resuming A, then B, then A again gives [A, B], so currentActivity is still B.
     */
    private val activities: MutableList<Activity> = mutableListOf()

    val currentActivity: Activity?
        get() = activities.lastOrNull()

    fun getSessionId(): String {
        return SessionManager.getSessionId()
    }

    // Depth-first search for the first SurfaceView in the view hierarchy
    private fun findSurfaceView(view: View) : SurfaceView? {
        // Below Android N the search is skipped and null is returned for any view.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null
        when (view) {
            is SurfaceView -> {
                return view
            }
            is ViewGroup -> {
                // Children are visited in index order, so the earliest SurfaceView in that order
                // is returned.
                for(i in 0 until view.childCount) {
                    val surfaceView = findSurfaceView(view.getChildAt(i))
                    if(surfaceView != null) return surfaceView
                }
                return null
            }
            else -> {
                return null
            }
        }
    }


    fun updateInBackground() {
        // With no current activity there is no ActivityManager to ask, and the flag keeps its old
        // value.
        val am = currentActivity?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        // A null process list counts as empty, which reports background.
        val foreground = am.runningAppProcesses.orEmpty().any { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        inBackground = !foreground
    }

    fun init(application: Application, callback: Callback) {
        Logger.log(":::Initiating MTK Application Tracker...")

        mApplication = application
        callback.onForeground()
        Util.main {
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleListener(callback))
        }

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                Logger.log("onActivityResumed() : ${activity.javaClass.simpleName}")
                if(!activities.contains(activity)) activities.add(activity)
                refreshSurfaceView()
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                Logger.log("onActivityDestroyed() : ${activity.javaClass.simpleName}")
                activities.remove(activity)

                refreshSurfaceView()
            }

            private fun refreshSurfaceView() {
                // Recomputed after every resume and destroy, so it follows currentActivity and
                // becomes null when no activity is left or none of its views is a SurfaceView.
                this@MTKApplicationTracker.surfaceView = currentActivity?.window?.decorView?.let { findSurfaceView(it) }
            }
        })
    }

    /**
     * Because inBackground is shared with updateInBackground(), a value already set there
     * suppresses the next matching callback. Each guard also stops repeated events for the same
     * state from notifying twice.
     */
    class AppLifeCycleListener(val callback: Callback) : LifecycleEventObserver {
        private fun notifyBackground() {
            if (inBackground) return
            inBackground = true
            callback.onBackground()
        }

        private fun notifyForeground() {
            if (!inBackground) return
            inBackground = false
            callback.onForeground()
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> notifyForeground()
                Lifecycle.Event.ON_PAUSE -> notifyBackground()
                else -> return
            }
        }
    }

    interface Callback {
        fun onForeground()
        fun onBackground()
    }
}
