package com.callalin.platform.ui.policy.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap

/**
 * Runtime permission requests of the SDK's screens. A request asks the system only for what is not
 * granted yet; the host activity's onRequestPermissionsResult forwards the answer to
 * [onRequestPermissionsResult], which completes the pending request of that code.
 */
object NUIRuntimePermission {

    private class PendingRequest(
        val info: NUIRequestPermissionInfo,
        val callback: (Int, Array<String>, IntArray) -> Unit,
    )

    private val pendingRequests = ConcurrentHashMap<Int, PendingRequest>()

    /**
     * The callback gets every permission of [info] with its result, in the info's order; an
     * interrupted request (no results) gets an empty result array.
     */
    fun requestPermissionsInternal(
        activity: Activity,
        info: NUIRequestPermissionInfo,
        requestCode: Int,
        callback: (requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit,
    ) {
        info.requestPermissionsHashMap.values.forEach {
            it.grantResult = ContextCompat.checkSelfPermission(activity, it.name)
        }
        val notGranted = info.requestPermissionsHashMap.values
            .filter { it.grantResult != PackageManager.PERMISSION_GRANTED }
            .map { it.name }
        if (notGranted.isEmpty()) {
            callback(requestCode, info.toArrayRequestPermissions(), info.toArrayRequestPermissionResults())
            return
        }
        pendingRequests[requestCode] = PendingRequest(info, callback)
        activity.requestPermissions(notGranted.toTypedArray(), requestCode)
    }

    /**
     * Returns false when no request of this code is pending.
     */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        val request = pendingRequests.remove(requestCode) ?: return false
        if (grantResults.isEmpty()) {
            request.callback(requestCode, request.info.toArrayRequestPermissions(), intArrayOf())
            return true
        }
        permissions.forEachIndexed { index, name ->
            request.info.requestPermissionsHashMap[name]?.grantResult = grantResults[index]
        }
        request.callback(requestCode, request.info.toArrayRequestPermissions(), request.info.toArrayRequestPermissionResults())
        return true
    }

    fun isGrantsAllPermission(grantResults: IntArray): Boolean =
        grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
