/*
 * Base activity for survey screens that routes activity and permission results to one MediaPicker
 * and opens recorded video in an external viewer. Permission results the picker does not claim go
 * to KmmPermissionManager, whose outcome reaches the callback stored by the latest
 * requestPermissionsWithCallback call.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import io.lorralor.sharedmodule.media.MediaPicker
import io.lorralor.sharedmodule.utils.KmmPermissionManager
import java.io.File

open class MTKBaseSurveyActivity: AppCompatActivity() {

  private var permissionCallback: ((Boolean) -> Unit)? = null
  private val mediaPicker = MediaPicker(this)

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    mediaPicker.onActivityResult(requestCode, resultCode, data)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // A true result ends handling here, so permissionCallback is not invoked for the picker's own
    // requests.
    if (mediaPicker.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)) {
      return
    }
    with(KmmPermissionManager) {
      handleDeniedPermissions(
        permissions,
        grantResults
      ) { isGranted ->
        permissionCallback?.invoke(isGranted)
      }
    }
  }

  protected fun getMediaPicker(): MediaPicker {
    return mediaPicker
  }

  fun openVideo(file: File?) {
    file ?: return

    val intent = Intent(Intent.ACTION_VIEW).apply {
      // getUriForFile needs a FileProvider whose authority is the package name plus ".provider";
      // the read grant lets the viewer open the file.
      setDataAndType(
        FileProvider.getUriForFile(
          this@MTKBaseSurveyActivity,
          applicationContext.packageName + ".provider",
          file
        ),
        "video/*"
      )
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    startActivity(intent)
  }

  fun requestPermissionsWithCallback(
    requestCode: Int,
    permissions: Array<String>?,
    callBack: ((Boolean) -> Unit)
  ) {
    // Only one callback is kept, so a second request before the first result replaces it; a null
    // permissions array throws at the !!.
    permissionCallback = callBack
    ActivityCompat.requestPermissions(this, permissions!!, requestCode)
  }

}
