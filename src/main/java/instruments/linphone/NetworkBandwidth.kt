package instruments.linphone

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Whether the active network is fast enough for calls in normal (not low-bandwidth) mode. Wi-Fi,
 * Ethernet and 3G/4G/5G mobile count as high; the 2G mobile types (GPRS, EDGE, CDMA, 1xRTT, iDEN)
 * and no connected network count as low.
 */
fun isHighBandwidthConnection(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = connectivityManager.activeNetworkInfo ?: return false
    if (!info.isConnected) return false
    if (info.type != ConnectivityManager.TYPE_MOBILE) return true
    return when (info.subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN -> false
        else -> true
    }
}
