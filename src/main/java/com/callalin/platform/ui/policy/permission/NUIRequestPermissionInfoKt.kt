/*
 * Turns a request into parallel arrays of names and grant results; both walk the same
 * LinkedHashMap, so index i in each refers to the same permission.
 */
@file:JvmName("NUIRequestPermissionInfoKt")

package com.callalin.platform.ui.policy.permission

internal fun NUIRequestPermissionInfo.toArrayRequestPermissionResults(): IntArray =
    if (requestPermissionsHashMap.isEmpty()) {
        intArrayOf()
    } else {
        requestPermissionsHashMap.values.let {
            val grantResults = IntArray(requestPermissionsHashMap.size)
            var index = 0
            for (requestPermission in it) {
                // Example: adding CAMERA, then RECORD_AUDIO, gives two denied results in that
                // order until their grantResult values are updated.
                grantResults[index++] = requestPermission.grantResult
            }

            grantResults
        }
    }

internal fun NUIRequestPermissionInfo.toArrayRequestPermissions(): Array<String> =
    if (requestPermissionsHashMap.isEmpty()) {
        emptyArray()
    } else {
        requestPermissionsHashMap.keys.toTypedArray()
    }
