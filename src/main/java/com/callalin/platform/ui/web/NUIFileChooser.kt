/*
 * Lets a web page pick a file. It first requests camera permission, plus storage write permission
 * on Android P and below, then opens a chooser that combines content picking for the accepted MIME
 * type with photo and video capture. For photo capture, an empty MediaStore image entry is
 * inserted first and its URI becomes the capture output. The result callback is registered under
 * one request code before launch and deletes that entry if it goes unused. photoContext is set in
 * show just before registration.
 */
package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import java.util.Date

/**
 * 파일 업로드 기능
 */
object NUIFileChooser {
    /**
     * Request code that links the chooser launch in show to the callback in
     * registerActivityResultCallback; both must use the same value.
     */
    private const val REQUEST_FILECHOOSER_EX = 10011

    /**
     * Application context used to remove a pre-created photo entry that the result did not use.
     */
    private var photoContext: Context? = null

    /**
     * Deletes the pre-created MediaStore entry by its URI string; does nothing if no photo entry
     * was made or photoContext has not been set.
     */
    private fun deleteUnusedPhoto(capturedImage: String?) {
        if (capturedImage == null) return
        photoContext?.contentResolver?.delete(Uri.parse(capturedImage), null, null)
    }

    internal fun createPhotoFile(context: Context): Uri? {
        val collection = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg")
        }

        val contentResolver = context.contentResolver
        // Returns the URI of the new empty entry, or null if the insert fails, in which case show
        // leaves the camera option out.
        return contentResolver.insert(collection, values)
    }

    internal fun registerActivityResultCallback(capturedImage: String?, listener: NUIFileChooserListener?) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_FILECHOOSER_EX) { _, resultCode, resultData ->
            if (resultCode != Activity.RESULT_OK || (resultData?.data != null && resultData?.dataString != capturedImage)) {
                // Reached on cancel, or when an OK result carries a URI other than the photo
                // entry, such as a picked gallery file, so the empty entry does not stay in
                // MediaStore.
                deleteUnusedPhoto(capturedImage)
            }
            if (listener == null) return@registerActivityResultCallback

            if (resultCode != Activity.RESULT_OK) {
                listener.onReceiveResult(null)
                return@registerActivityResultCallback
            }

            // An OK result with null data is taken to mean the camera wrote to EXTRA_OUTPUT, so
            // the photo URI is returned; if capturedImage is null, the listener gets null.
            val resultDataString = when (resultData?.data) {
                null -> capturedImage // 카메라 사용 후
                else -> resultData?.dataString // 그 이외(원하는 파일 선택 완료)의 경우
            }

            listener.onReceiveResult(resultDataString)
        }
    }

    fun show(activity: Activity, title: String?, acceptType: String?, listener: NUIFileChooserListener?) {
        val permissionInfo = NUIRequestPermissionInfo().apply {
            this.title = title
            addPermission(Manifest.permission.CAMERA, NUILocaleManager.getString(activity.applicationContext, R.string.npres_runtime_permission_group_camera_description_2))

            // WRITE_EXTERNAL_STORAGE is requested only up to Android P (API 28), matching the
            // pre-Q path in createPhotoFile.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, NUILocaleManager.getString(activity.applicationContext, R.string.npres_runtime_permission_group_read_storage_description_2))
            }
        }

        // Each early exit below reports null to the listener and launches nothing.
        NUIRuntimePermission.requestPermissionsInternal(activity, permissionInfo, NUIPermissionRequestCodes.REQUEST_PERMISSIONS_FILE_CHOOSER.code) { _, _, grantResults ->
            if (activity.isFinishing) {
                listener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            if (grantResults.isEmpty()) {
                listener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            if (!NUIRuntimePermission.isGrantsAllPermission(grantResults)) {
                // 권한 거부 안내 토스트
                var message = NUILocaleManager.getString(activity, R.string.npres_runtime_permission_short_message_after_deny)
                if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
                    message = NUILocaleManager.getString(activity, R.string.npres_runtime_permission_not_supported_env)
                }
                NXToastUtil.show(activity, message)

                listener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            // Accept Type 에 따라 Image, Video 촬영 intent 추가
            ToyLog.dd("FileChooser acceptType: $acceptType")
            val mimeType = if (acceptType.isNullOrEmpty()) "*/*" else acceptType

            val intentArray = mutableListOf<Intent>() // 카메라 촬영 intent List

            // mimeType 에 "*/*" or "image" 포함 => 카메라 intent 추가
            var capturedImage : String? = null
            if (mimeType.contains("*/*") or mimeType.contains("image")) {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Capture is offered only if some activity handles the intent, so no MediaStore
                // entry is created without a camera app.
                if (cameraIntent.resolveActivity(activity.packageManager) != null) {
                    val photoUri = createPhotoFile(activity.applicationContext)

                    if (photoUri != null) {
                        // intent 에 파일 경로 전달
                        capturedImage = photoUri.toString()
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        intentArray.add(cameraIntent)
                    }
                }
            }

            // mimeType 에 "*/*" or "video" 포함 => 비디오 intent 추가
            if (mimeType.contains("*/*") or mimeType.contains("video")) {
                val cameraIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (cameraIntent.resolveActivity(activity.packageManager) != null) {
                    intentArray.add(cameraIntent)
                }
            }

            // EXTRA_INITIAL_INTENTS takes a Parcelable array, so the list is converted with that
            // element type.
            val intentArrays = intentArray.toTypedArray<Parcelable>()

            // 파일 선택 chooser 에 촬영 intent 추가
            val chooserIntent = Intent(Intent.ACTION_GET_CONTENT)
            chooserIntent.type = mimeType
            val cameraChooserIntent = Intent(Intent.ACTION_CHOOSER)
            cameraChooserIntent.putExtra(Intent.EXTRA_INTENT, chooserIntent)
            cameraChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArrays)

            // Set before the result arrives so deleteUnusedPhoto can reach a content resolver; the
            // application context avoids holding the activity.
            photoContext = activity.applicationContext
            registerActivityResultCallback(capturedImage, listener)
            activity.startActivityForResult(cameraChooserIntent, REQUEST_FILECHOOSER_EX)
        }
    }
}
