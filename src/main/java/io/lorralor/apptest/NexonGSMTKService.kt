/*
 * Runs a foreground service whose start and stop hooks are supplied through the companion, which
 * keeps them with the running flag as shared static state. startStreaming stores both hooks, marks
 * the service running and starts it from the current activity. onCreate then builds the ongoing
 * notification, enters the foreground and only after that calls the start hook. stopStreaming runs
 * the stop hook, clears it and asks the system to stop the service, and onDestroy resets the
 * running flag and runs whatever stop hook is left. A failure to go foreground, a removed task or
 * a missing tracked activity stops the service.
 */
package io.lorralor.apptest

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import io.lorralor.sharedmodule.R

class NexonGSMTKService : Service() {

    companion object {
        private var isRunning = false

        private var appContext: Context? = null

        private var onStopAction: () -> Unit = {}
        private var onStartAction: () -> Unit = {}

        private const val CHANNEL_ID = "NexonGSMTK_service_channel"

        fun startStreaming(startStreaming: () -> Unit, onStop: () -> Unit) {
            // A second call while running is ignored and keeps the first hooks.
            if (isRunning) return

            onStopAction = onStop
            onStartAction = startStreaming

            // With no tracked activity this returns after storing the hooks but before setting
            // isRunning, so nothing starts and a later call can try again.
            val activity = MTKApplicationTracker.currentActivity ?: return
            // Kept so stopStreaming can still reach a context when no activity is current.
            appContext = activity.applicationContext

            isRunning = true

            val intent = Intent(activity, NexonGSMTKService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent)
            } else {
                activity.startService(intent)
            }
        }

        fun stopStreaming() {
            if (!isRunning) return

            onStopAction()
            // Clearing the hook makes the call in onDestroy that follows run nothing, so the stop
            // work happens once.
            onStopAction = {}

            val activity: Context = MTKApplicationTracker.currentActivity ?: appContext ?: return
            val intent = Intent(activity, NexonGSMTKService::class.java)
            runCatching { activity.stopService(intent) }
        }
    }

    private fun buildNotification(): Notification {
        val appIcon = packageManager
            .getApplicationIcon(applicationContext.packageName)

        val smallIcon = R.drawable.ic_small_push_nexon

        // manifest 에서 설정한 앱 이름
        val appLabel = applicationContext?.applicationInfo
            ?.loadLabel(packageManager)?.toString()
            ?: getString(R.string.patcher_text_apptest)

        val notification = createNotificationBuilder()
            .setLargeIcon(appIcon.toBitmap())
            .setSmallIcon(smallIcon)
            .setContentTitle(appLabel)
            .setContentText(getString(R.string.patcher_msg_short_resume_app_test))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(getString(R.string.patcher_msg_long_resume_app_test))
            )
            .setOngoing(true)
            .build()

        return notification
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26; on older versions the builder is created without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channel = NotificationChannel(
                CHANNEL_ID,
                "NexonGSMTK service",
                NotificationManager.IMPORTANCE_HIGH
            )

            channel.description = "NexonGSMTK"
            channel.enableLights(true)

            manager.createNotificationChannel(channel)
        }
    }

    private fun createNotificationBuilder(): NotificationCompat.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(this)
        }
    }

    private fun startForegroundIfTracked() {
        createNotificationChannel()

        // onStartAction runs only after startForeground succeeds. Any exception while building or
        // starting skips it and stops the service.
        runCatching {
            val notification = buildNotification()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the foreground service type is declared as media projection.
                startForeground(
                    1,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
                )
            } else {
                startForeground(1, notification)
            }
            // With no tracked activity the service stops once in the foreground, and streaming
            // never starts.
            if (MTKApplicationTracker.currentActivity == null) return@runCatching stopSelf()

            onStartAction()
        }.onFailure { stopSelf() }
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundIfTracked()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Resetting the flag first lets startStreaming start the service again.
        isRunning = false

        onStopAction()

        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Stops the service when the user removes the app's task.
        stopSelf()
    }

    override fun stopService(name: Intent?): Boolean {
        onDestroy()
        return super.stopService(name)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system does not recreate the service after killing its process.
        return START_NOT_STICKY
    }
}
