package io.lorralor.android.apptest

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

import io.lorralor.sdk.common.R

class NexonGSMTKService: Service() {

    companion object {
        private const val CHANNEL_ID = "NexonGSMTK_service_channel"

        private var isRunning = false

        private var instance: NexonGSMTKService? = null

        private var onStopCallback: () -> Unit = {}
        private var startStreamingCallback: () -> Unit = {}

        fun start(startStreaming: () -> Unit, onStop: () -> Unit) {
            // Repeated calls while running are ignored, and the callbacks from the first call are
            // kept.
            if (isRunning) return
            onStopCallback = onStop
            startStreamingCallback = startStreaming

            // With no current activity nothing starts and isRunning stays false, but the callbacks
            // passed here are already stored.
            val activity = MTKApplicationTracker.getCurrentActivity() ?: return

            // Set before the service exists, so a second start during creation is ignored.
            isRunning = true
            val intent = Intent(activity, NexonGSMTKService::class.java)

            // From API 26 a service started this way must call startForeground soon after;
            // onCreate does this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent)
            } else {
                activity.startService(intent)
            }
        }

        fun stop() {
            if (!isRunning) return
            // The callback runs here and is then replaced with an empty one, so the call in
            // onDestroy does not repeat it.
            onStopCallback()
            onStopCallback = {}

            // With no current activity the running service stops itself; onDestroy clears isRunning.
            val activity = MTKApplicationTracker.getCurrentActivity() ?: run {
                instance?.stopSelf()
                return
            }

            val intent = Intent(activity, NexonGSMTKService::class.java)
            runCatching {
                activity.stopService(intent)
            }
        }
    }

    private fun createNotification(): Notification {
        val icon = packageManager.getApplicationIcon(applicationContext.packageName).toBitmap()
        val smallIconRes = R.drawable.ic_small_push_nexon
        val title = applicationContext?.applicationInfo?.loadLabel(packageManager)?.toString()
            ?: getString(R.string.patcher_text_apptest)
        return createNotificationBuilder()
            .setLargeIcon(icon)
            .setSmallIcon(smallIconRes)
            .setContentTitle(title)
            .setContentText(getString(R.string.patcher_msg_short_resume_app_test))
            .setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.patcher_msg_long_resume_app_test)))
            .setOngoing(true)
            .build()
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                CHANNEL_ID,
                "SampleKit service",
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = "SampleKit"
                enableLights(true)
            }
            manager.createNotificationChannel(channel)
        }
    }

    private fun createNotificationBuilder(): NotificationCompat.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationCompat.Builder(this, CHANNEL_ID)
        else
            NotificationCompat.Builder(this)
    }

    private fun startForegroundNotification() {
        createNotificationChannel()
        try {
            val notification = createNotification()
            // Start foreground service with notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                // The media projection type is passed so that screen capture can run from this
                // foreground service.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            else
                @Suppress("DEPRECATION")
                startForeground(1, notification)
            // Without a current activity the service stops after entering the foreground and
            // streaming is never started.
            if (MTKApplicationTracker.getCurrentActivity() == null) {
                stopSelf()
                return
            }
            // Streaming starts only after startForeground returns. Any throw here, including from
            // the callback, is caught, and the service stops.
            startStreamingCallback()
        } catch (t: Throwable) {
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        this.startForegroundNotification()
    }

    override fun stopService(name: Intent?): Boolean {
        this.onDestroy()
        return super.stopService(name)
    }

    override fun onDestroy() {
        isRunning = false
        if (instance === this) instance = null
        onStopCallback()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the task stops the service, which leads to onDestroy.
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system does not recreate this service after killing it.
        return START_NOT_STICKY
    }

}
