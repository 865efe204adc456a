/*
 * Performs the permission check against the fragment's host activity. frag.activity!! throws if
 * the fragment is not attached, so the check must run only while it is attached.
 */
package com.zaldavio.kutility.permission

import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionsFragmentChecker(private val frag: Fragment) {
    fun lacksPermissions(vararg permissions: String): Boolean {
        return permissions.any { lacksPermission(it) }
    }

    private fun lacksPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(frag.activity!!, permission) == PackageManager.PERMISSION_DENIED
    }

}
