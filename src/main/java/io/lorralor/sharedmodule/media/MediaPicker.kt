/*
 * Runs one pick-or-capture flow for a ComponentActivity. show stores the result callback and asks
 * KmmPermissionManager for camera permission, plus storage permissions below Android Q. Once
 * permission is granted, it launches a chooser that combines a gallery intent with any available
 * camera intents. The host activity must forward its onActivityResult and
 * onRequestPermissionsResult calls here, and both are filtered by one shared request code.
 * Callbacks live in mutable fields, so calling show again before a flow finishes replaces the
 * earlier callbacks.
 */
package io.lorralor.sharedmodule.media

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import io.lorralor.sharedmodule.utils.KmmPermissionManager
import java.util.Date

class MediaPicker(val activity: ComponentActivity) {

    private var onMediaPicked: (MediaFile?) -> Unit = {}
    /**
     * Continuation waiting on a pending permission request; it is reset to a no-op when
     * permissions were already granted.
     */
    private var onPermissionResult: (Boolean) -> Unit = {}
    // URI of the photo the camera app was asked to write to, used when the result carries no data.
    private var pendingCaptureUri: String? = null

    enum class PickType(val mimeType: Array<String>) {
        IMAGE(arrayOf("image/*")),
        VIDEO(arrayOf("video/*")),
        ALL(arrayOf("image/*", "video/*"))
    }

    companion object {
        /**
         * Used for both the activity result and the permission request, so both handlers filter on
         * it.
         */
        private const val REQUEST_CODE = 4999
    }

    /**
     * Inserts a new MediaStore image row so the camera app has a destination; it returns null if
     * the insert fails.
     */
    private fun createImageUri(context: Context): Uri? {
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val values = ContentValues().apply {
            // The name carries a millisecond timestamp to keep successive captures distinct.
            put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg")
        }
        return context.contentResolver.insert(contentUri, values)
    }

    private fun launchChooser(captureAllowed: Boolean, type: PickType) {
        val intentList = mutableListOf<Intent>()
        // Photo capture is offered only if some app handles it and the MediaStore row was created.
        // The URI is remembered because a capture written to EXTRA_OUTPUT may return no data.
        if (captureAllowed && (type == PickType.ALL || type == PickType.IMAGE)) {
            val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (imageCaptureIntent.resolveActivity(activity.packageManager) != null) {
                val photoUri = createImageUri(activity.applicationContext)
                if (photoUri != null) {
                    pendingCaptureUri = photoUri.toString()
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    intentList.add(imageCaptureIntent)
                }
            }
        }
        // Video capture gets no output URI, so its location must come back in the result intent.
        if (captureAllowed && (type == PickType.ALL || type == PickType.VIDEO)) {
            val videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            if (videoCaptureIntent.resolveActivity(activity.packageManager) != null) {
                intentList.add(videoCaptureIntent)
            }
        }

        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            this.type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, type.mimeType)
        }

        // Capture intents appear as extra chooser entries alongside the gallery.
        val chooser = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, galleryIntent)
            putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
        }
        activity.startActivityForResult(chooser, REQUEST_CODE)
    }

    private fun requestPermission(captureAllowed: Boolean, onResult: (Boolean) -> Unit) {
        val permissions = mutableListOf<String>()
        // Storage permissions are added only before Q, so on Q and later, with capture disallowed,
        // the list is empty.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (captureAllowed) permissions.add(Manifest.permission.CAMERA)
        val granted = KmmPermissionManager.checkAndRequestPermissions(
            activity,
            permissions.toTypedArray(),
            REQUEST_CODE
        )
        // If permissions are already granted, the continuation runs now; otherwise it waits for
        // onRequestPermissionsResult.
        if (granted) {
            onPermissionResult = {}
            onResult(true)
        } else {
            onPermissionResult = onResult
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        // Cancellation or failure reports null to the caller.
        if (resultCode != Activity.RESULT_OK) {
            onMediaPicked(null)
            return
        }
        // The returned intent's data string takes precedence over the remembered camera URI, and
        // an empty string counts as no selection. MediaFile.create throws for types other than
        // image or video.
        val selected = (data?.dataString ?: pendingCaptureUri)
            ?.takeIf { it.isNotEmpty() }
            ?.let { Uri.parse(it) }
        onMediaPicked(selected?.let { MediaFile.create(activity, it) })
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ): Boolean {
        // Returns false for other request codes so the host can route them elsewhere; true means
        // the result was consumed.
        if (requestCode != REQUEST_CODE) return false
        with(KmmPermissionManager) {
            activity.handleDeniedPermissions(permissions, grantResults) { ok ->
                onPermissionResult(ok)
            }
        }
        return true
    }

    fun show(pickType: PickType, captureAllowed: Boolean, onMediaPicked: (MediaFile?) -> Unit) {
        this.onMediaPicked = onMediaPicked
        // A denied permission ends the flow with null and never shows the chooser.
        requestPermission(captureAllowed) { granted ->
            if (!granted) {
                onMediaPicked(null)
                return@requestPermission
            }
            launchChooser(captureAllowed, pickType)
        }
    }
}
