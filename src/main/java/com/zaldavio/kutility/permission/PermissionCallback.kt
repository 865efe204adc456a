package com.zaldavio.kutility.permission

/**
 * Told whether the permissions asked for under requestId were granted.
 */
interface PermissionCallback {
    fun onPermissionGranted(requestId: Int = 0)
    fun onPermissionDenied(requestId: Int = 0)
}
