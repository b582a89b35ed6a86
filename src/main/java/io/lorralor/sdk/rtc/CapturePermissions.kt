/*
 * Checks the runtime permissions that capture needs and opens the system screen capture consent
 * screen. Both methods only start a request. A false from requestPermissions, or a true from
 * startScreenCapture, means the answer arrives later in the activity's onRequestPermissionsResult
 * or onActivityResult under the given request code.
 */
package io.lorralor.sdk.rtc

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks and the screen capture prompt needed before screen sharing.
 */
object CapturePermissions {
  fun requestPermissions(activity: Activity?, requestCode: Int): Boolean {
    // On API 34 and later only the media projection foreground service permission is checked.
    // Camera and microphone are checked only below that level. A null activity throws at the !!.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(
          activity,
          arrayOf(Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION),
          requestCode
        )
        return false
      }
      return true
    }
    if (ContextCompat.checkSelfPermission(
        activity!!,
        Manifest.permission.CAMERA
      ) == PackageManager.PERMISSION_GRANTED &&
      ContextCompat.checkSelfPermission(
        activity,
        Manifest.permission.RECORD_AUDIO
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      return true
    }
    ActivityCompat.requestPermissions(
      activity,
      arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
      requestCode
    )
    return false
  }

  fun startScreenCapture(
    activity: Activity,
    requestCode: Int,
    mediaProjectionManager: MediaProjectionManager?,
  ): Boolean {
    // Uses the system service when no manager is passed. True means the consent screen was
    // launched, not that the user agreed.
    val mpm = mediaProjectionManager
      ?: activity.applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    val screenCaptureIntent = mpm.createScreenCaptureIntent()
    screenCaptureIntent?.let {
      activity.startActivityForResult(it, requestCode)
      return true
    }
    return false
  }
}
