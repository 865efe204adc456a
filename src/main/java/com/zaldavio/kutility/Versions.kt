package com.zaldavio.kutility

import android.os.Build

/**
 * Runs ifKitkat on API 19 and above, otherwise otherwise, and returns its result.
 */
fun <T> whenKitkat(ifKitkat: () -> T, otherwise: () -> T): T =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ifKitkat() else otherwise()
