/*
 * Reports the device's active connection as Wi-Fi, mobile or not connected, using the
 * ConnectivityManager's active network info. getNetworkStatus maps that result onto a second set
 * of status constants that use the same numbers.
 */
package com.zaldavio.kutility.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    var TYPE_WIFI = 1
        private set
    var TYPE_MOBILE = 2
        private set
    val TYPE_NOT_CONNECTED = 0
    var NETWORK_STATUS_WIFI = 1
        private set
    var NETWORK_STATUS_MOBILE = 2
        private set
    val NETWORK_STATUS_NOT_CONNECTED = 0

    fun getConnectivityStatus(context: Context): Int {
        val cm = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This is null when there is no active network, which falls through to TYPE_NOT_CONNECTED,
        // and so does any active type other than Wi-Fi or mobile.
        val activeNetwork = cm.activeNetworkInfo
        if (null != activeNetwork) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI

            if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE
        }
        return TYPE_NOT_CONNECTED
    }

    fun getNetworkStatus(context: Context?): Int {
        // Starting at 0 matches NETWORK_STATUS_NOT_CONNECTED, and the when covers all three values
        // getConnectivityStatus can return.
        var status = 0
        // A null context returns not connected without asking for the system service.
        if (context == null) {
            return NETWORK_STATUS_NOT_CONNECTED
        }
        val conn = getConnectivityStatus(context)
        when {
            conn == TYPE_WIFI -> status = NETWORK_STATUS_WIFI
            conn == TYPE_MOBILE -> status = NETWORK_STATUS_MOBILE
            conn == TYPE_NOT_CONNECTED -> status = NETWORK_STATUS_NOT_CONNECTED
        }
        return status
    }
}
