/*
 * Top-level helpers that build arrays of Android permission names, grouped by feature, for
 * permission requests. Each call builds and returns a new array, so a caller that changes its copy
 * affects no other caller.
 */
package com.melrodor.permissions

import android.Manifest

/**
 * Holds the same five entries as getCallPermissions plus WRITE_EXTERNAL_STORAGE, in the same
 * order.
 */
fun getAllPermissions() = mutableListOf(
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.MODIFY_AUDIO_SETTINGS,
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.CAMERA,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
).toTypedArray()


fun getCallPermissions() = mutableListOf(
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.MODIFY_AUDIO_SETTINGS,
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.CAMERA
).toTypedArray()

/**
 * The same array as getCallPermissions(), for callers that read it as a value.
 */
val callPermissions: Array<String>
    @JvmName("callPermissionsArray") get() = getCallPermissions()

fun getFileReadPermission(): Array<String> {
    return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}

fun getFileWritePermission(): Array<String> {
    return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * The returned array lists storage write first and camera second.
 */
fun getCameraShotPermissions(): Array<String> {
    return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
}
