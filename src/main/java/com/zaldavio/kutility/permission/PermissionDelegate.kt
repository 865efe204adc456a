/*
 * Runs the runtime-permission flow for an Activity. checkAndRequest asks the system only when a
 * permission is missing and otherwise reports a grant at once. The Activity must forward its
 * result callback to onRequestPermissionsResult, which reports a grant or a denial to the
 * callback. The last request code and the requiresCheck flag persist between calls.
 */
package com.zaldavio.kutility.permission

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat

class PermissionDelegate(
        val context: Activity,
        val callback: PermissionCallback
) {
    private var PERMISSION_REQUEST_CODE = 0x0
    private val checker: PermissionsChecker by lazy { PermissionsChecker(context) }
    /**
     * After a denial this becomes false, so the next checkAndRequest does nothing except reset it,
     * and the call after that checks again.
     */
    private var requiresCheck: Boolean = true

    /**
     * The vararg form always uses request id 0.
     */
    @JvmName("checkAndRequestEach")
    fun checkAndRequest(vararg permissions: String) = checkAndRequest(arrayOf(*permissions))

    fun checkAndRequest(permissions: Array<String>, requestId: Int = 0) {
        if (requiresCheck) {
            if (checker.lacksPermissions(*permissions)) {
                PERMISSION_REQUEST_CODE = requestId
                requestPermissions(permissions)
            } else {
                callback.onPermissionGranted(requestId)
            }
        } else {
            requiresCheck = true
        }
    }

    private fun requestPermissions(permissions: Array<String>) {
        ActivityCompat.requestPermissions(context, permissions, PERMISSION_REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // A grant needs a matching code and a non-empty, all-granted result. For example, code 5
        // with results [GRANTED, DENIED] is reported as denied.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            requiresCheck = true
            callback.onPermissionGranted(requestCode)
        } else {
            requiresCheck = false
            // The denial reports the stored request code, not the incoming one.
            callback.onPermissionDenied(PERMISSION_REQUEST_CODE)
        }
    }

    private fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        var hasDenied = false
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                hasDenied = true
                break
            }
        }
        // An empty result array, as from an interrupted request, counts as not granted.
        return grantResults.isNotEmpty() && !hasDenied
    }
}
