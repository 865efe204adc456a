/*
 * Reads device facts through a Context: whether the navigation bar is drawn on screen, bar heights
 * in pixels, the hardware serial, the telephony device ID, and the process architecture. The
 * status and navigation bar heights share getIntResource. The serial and device ID first check
 * READ_PHONE_STATE through PermissionsChecker and yield "restricted" when it is missing or the
 * call throws SecurityException. getHwID and getIMEI expose the same values under JVM names.
 */
package com.zaldavio.kutility

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.core.view.ViewConfigurationCompat
import com.zaldavio.kutility.permission.PermissionsChecker

/**
 * A device with either a permanent menu key or a hardware back key counts as having no software
 * bar; matching fingerprints return true before any key check.
 */
fun Context.hasSoftwareNavBar(): Boolean {
    if (Build.FINGERPRINT.startsWith("generic")) {
        // Emulator
        return true
    }

    val hasMenuKey = ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(this))
    val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    return !(hasMenuKey || hasBackKey)
}


val Context.statusBarHeight: Int
    get() = getIntResource("status_bar_height", "dimen", "android")

val Context.actionBarHeight: Int
    get() {
        val attrs = intArrayOf(R.attr.actionBarSize)
        // Resolves actionBarSize against the current theme: index 0 matches the single requested
        // attribute, and 0 is returned when the theme lacks it; the array is recycled after the
        // read.
        val arr = this.theme.obtainStyledAttributes(attrs)
        val height = arr.getDimensionPixelSize(0, 0)
        arr.recycle()
        return height
    }

val Context.navigationBarHeight: Int
    get() = getIntResource("navigation_bar_height", "dimen", "android")

fun Context.getIntResource(name: String, defType: String, defPackage: String): Int {
    val appCon = this.applicationContext
    val id = appCon.resources.getIdentifier(name, defType, defPackage)
    // getIdentifier returns 0 when no such resource exists, so a missing dimension yields height 0
    // instead of an exception.
    return if (id > 0) appCon.resources.getDimensionPixelSize(id) else 0
}

val Context.hwID: String
    get() {
        // From API 26 the serial comes from Build.getSerial, which needs the permission; older
        // versions read the Build.SERIAL field with no permission check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionsChecker(this).lacksPermissions(Manifest.permission.READ_PHONE_STATE))
                try {
                    Build.getSerial()
                } catch (ex: SecurityException) {
                    "restricted"
                }
            else "restricted"
        } else Build.SERIAL
    }

/**
 * Require READ_PHONE_STATE permission otherwise return "restricted"
 */
val Context.IMEI: String
    get() {
        val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        if (!PermissionsChecker(this).lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
            try {
                val deviceId = telephonyManager.deviceId
                return deviceId ?: "no device id"
            } catch (ex: SecurityException) {
                return "restricted"
            }

        }
        return "restricted"
    }

//utils
val is32bitArch: Boolean by lazy { !is64bitArch }

val is64bitArch: Boolean by lazy {
    (System.getProperty("os.arch") ?: "64").contains("64")
}

@JvmName("hwIdOf")
fun getHwID(context: Context): String = context.hwID

@JvmName("imeiOf")
fun getIMEI(context: Context): String = context.IMEI
