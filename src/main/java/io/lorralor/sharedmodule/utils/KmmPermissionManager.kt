/*
 * Checks and requests Android runtime permissions, turns denied permissions into a localized
 * explanation, and opens the app's system settings pages. `checkAndRequestPermissions` starts a
 * request on an Activity. `handleDeniedPermissions` takes the permission and result arrays of a
 * request result and, for any denial, shows a dialog built by `buildPermissionMessage` whose
 * positive button calls `openAppSettings`. The dialog header reads the shared `companyName`, so it
 * should be set before denials are handled.
 */
package io.lorralor.sharedmodule.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.dialog.AlertDialogFragment

object KmmPermissionManager {

    /**
     * Used when the caller passes no request code.
     */
    private val requestCode = 99921

    /**
     * Filled into the dialog header's format string in `buildPermissionMessage`.
     */
    var companyName: String = ""

    /**
     * Returns true when there is nothing to request: a null context, a null or empty list, or
     * every permission already granted. Otherwise it starts a request and returns false, and the
     * outcome arrives later as a permission result.
     */
    fun checkAndRequestPermissions(context: Context?, needPermissions: Array<String>?, requestCode: Int?): Boolean {
        context?.let { con ->
            (needPermissions ?: return true).let { list ->
                if(list.isEmpty()) {
                    return true
                }
            }

            val hasPermissions = needPermissions?.map { permission ->
                ContextCompat.checkSelfPermission(con, permission) == PackageManager.PERMISSION_GRANTED
            }

            if(!hasPermissions.isNullOrEmpty() && hasPermissions.all { it }) {
                return true
            }

            val requestCodeList = requestCode ?: KmmPermissionManager.requestCode
            // The context must be an Activity here, or the cast throws.
            ActivityCompat.requestPermissions(con as Activity, needPermissions!!, requestCodeList)

            return false
        }

        return true
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise it returns the header followed
     * by one bullet per recognised permission.
     */
    fun buildPermissionMessage(context: Context, missPermissions: List<String>?): String {
        missPermissions?.let { needPermissions ->

            if(needPermissions.isEmpty()) return ""

            val dialogMessage = StringBuilder()

            val companyNamePermissionMessage = getLocalizedString(context, "android_msg_company_need_permission").format(companyName)
            dialogMessage.append("$companyNamePermissionMessage\n\n")

            val permissionList = needPermissions.toMutableList()
            // Read and write storage share one bullet text, so read is dropped when both are
            // present to avoid printing it twice; read alone still gets its bullet.
            if(needPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && needPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                permissionList.remove(Manifest.permission.READ_EXTERNAL_STORAGE) //remove duplicate READ & WRITE permission
            }

            permissionList.forEach { permission ->
                when(permission) {
                    Manifest.permission.CAMERA -> dialogMessage.append("• %s : %s\n".format(getLocalizedString(context, "common_text_camera"), getLocalizedString(context, "common_msg_android_permission_camera")))
                    Manifest.permission.BLUETOOTH_CONNECT -> dialogMessage.append("• %s : %s\n".format(getLocalizedString(context, "common_text_bluetooth"), getLocalizedString(context, "common_msg_android_permission_bluetooth_connect")))
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> dialogMessage.append("• %s : %s\n".format(getLocalizedString(context, "common_text_nexon_storage_desc"), getLocalizedString(context, "common_msg_android_permission_storage")))
                    Manifest.permission.RECORD_AUDIO -> dialogMessage.append("• %s : %s\n".format(getLocalizedString(context, "common_text_microphone"), getLocalizedString(context, "common_msg_android_permission_audio_recording")))
                    Manifest.permission.ACCESS_COARSE_LOCATION -> dialogMessage.append("• %s : %s\n".format(getLocalizedString(context, "common_text_location"), getLocalizedString(context, "common_msg_android_permission_location")))
                    else -> dialogMessage.append("")
                }
            }
            return dialogMessage.toString()
        }
        return ""
    }

    /**
     * An empty results array counts as all granted and reports true.
     */
    fun Activity.handleDeniedPermissions(permissions: Array<out String>, grantResults: IntArray, callback: ((Boolean) -> Unit)?) {
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            val missPermissions = arrayListOf<String>()
            // `permissions` and `grantResults` are matched by index, so both arrays must have the
            // same length and order.
            permissions.forEachIndexed { index, permission ->
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    missPermissions.add(permission)
                }
            }

            AlertDialogFragment()
                    .withMessage(buildPermissionMessage(this, missPermissions.toList()))
                    .withPositiveCallback {
                        openAppSettings()
                    }
                    .withPositiveTextOrDefault("common_text_go_to_set_permissions")
                    .show(this)

            // Reports false right after showing the dialog, without waiting for the user to act on
            // it.
            callback?.invoke(false)
        } else {
            callback?.invoke(true)
        }
    }

    fun Activity.openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a "package:<name>" URI so the settings screen opens on this app's details page.
        val uri = Uri.fromParts("package", packageName, null)
        // Lets the settings screen open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = uri
        startActivity(intent)
    }

    fun Activity.openNotificationSettings() {
        val intent = Intent()
        // Notification settings are opened by action string, with the app's package passed as an
        // extra.
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        startActivity(intent)
    }
}
