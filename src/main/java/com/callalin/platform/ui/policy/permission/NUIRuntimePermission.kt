package com.callalin.platform.ui.policy.permission

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R

/**
 * Runtime permission checks and requests. The answer comes back through a headless fragment.
 */
object NUIRuntimePermission {

    fun checkGrantedPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Whether the app's manifest asks for the permission at all. */
    fun isPermissionFromManifest(activity: Activity, permission: String): Boolean = try {
        activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission) == true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Whether the system advises explaining any of the permissions first (asked before and denied). */
    fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { activity.shouldShowRequestPermissionRationale(it) }

    /**
     * Explains the permissions before the system asks, with the game's [message] where it gives one:
     * the callback gets SUCCESS when the user confirms, PERMISSION_DENIED when they cancel.
     */
    fun showPermissionConfirmDialog(activity: Activity, permissions: Array<String>, message: String? = null, callback: (NXToyResult) -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(message?.takeIf { it.isNotEmpty() } ?: permissions.joinToString("\n") { it.substringAfterLast('.') })
            .setCancelable(false)
            .setPositiveButton(R.string.confirm) { _, _ -> callback(NXToyResult(NXToyErrorCode.SUCCESS.code, "")) }
            .setNegativeButton(R.string.npres_cancel) { _, _ ->
                callback(NXToyResult(NXToyErrorCode.PERMISSION_DENIED.code, "permission denied"))
            }
            .show()
    }

    fun requestPermissionsWithoutExplanation(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        callback: (Int, Array<String>, IntArray) -> Unit
    ) {
        PermissionRequestFragment.request(activity, permissions, requestCode, callback)
    }

    fun requestPermissionsInternal(
        activity: Activity,
        info: NUIRequestPermissionInfo,
        requestCode: Int,
        callback: (Int, Array<String>, IntArray) -> Unit
    ) {
        PermissionRequestFragment.request(activity, info.toArrayRequestPermissions(), requestCode) { code, names, results ->
            names.forEachIndexed { i, name -> info.requestPermissionsHashMap[name]?.grantResult = results.getOrElse(i) { PackageManager.PERMISSION_DENIED } }
            callback(code, names, results)
        }
    }

    /** A headless fragment that asks the system and hands the answer back once. */
    @Suppress("DEPRECATION")
    class PermissionRequestFragment : Fragment() {
        private var callback: ((Int, Array<String>, IntArray) -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            callback?.invoke(requestCode, permissions, grantResults)
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }

        companion object {
            fun request(activity: Activity, permissions: Array<String>, requestCode: Int, callback: (Int, Array<String>, IntArray) -> Unit) {
                val fragment = PermissionRequestFragment().also { it.callback = callback }
                activity.fragmentManager.beginTransaction().add(fragment, "NUIRuntimePermission$requestCode").commitNow()
                fragment.requestPermissions(permissions, requestCode)
            }
        }
    }

    fun isGrantsAllPermission(grantResults: IntArray): Boolean =
        grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
