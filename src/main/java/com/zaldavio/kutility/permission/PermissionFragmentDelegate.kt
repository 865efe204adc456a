/*
 * Runs the same permission flow for a Fragment. The request goes through
 * Fragment.requestPermissions, so the fragment's own onRequestPermissionsResult must forward its
 * results here. The last request code and the requiresCheck flag persist between calls.
 */
package com.zaldavio.kutility.permission

import android.content.pm.PackageManager

import androidx.fragment.app.Fragment

class PermissionFragmentDelegate(
        val fragment: Fragment,
        val callback: PermissionCallback
) {
    private var PERMISSION_REQUEST_CODE = 0x0
    private val checker: PermissionsFragmentChecker by lazy { PermissionsFragmentChecker(fragment) }
    /**
     * Cleared by a denial, so the next checkAndRequest only resets it and requests nothing.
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
        fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Both conditions must hold. A mismatched code, an empty result, or any PERMISSION_DENIED
        // entry takes the denial branch.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            requiresCheck = true
            callback.onPermissionGranted(requestCode)
        } else {
            requiresCheck = false
            // Reports the stored request code rather than the one received.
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
        // An empty result array, as from a cancelled request, counts as not granted.
        return grantResults.isNotEmpty() && !hasDenied
    }
}
