/*
 * Reports whether the context currently lacks any of the given permissions. An empty list gives
 * false, so callers treat it as fully granted.
 */
package com.zaldavio.kutility.permission

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

class PermissionsChecker(private val context: Context) {
    fun lacksPermissions(vararg permissions: String): Boolean {
        return permissions.any { lacksPermission(it) }
    }

    private fun lacksPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED
    }

}
