/*
 * Forwards connectivity broadcasts to SipLinphoneManager along with the ConnectivityManager and
 * the no-connectivity flag, but only once the manager instance already exists.
 */
package gallarel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkManager : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (SipLinphoneManager.isInstanciated()) {
            // The extra defaults to false when absent, and the argument is null only when the
            // intent itself is null.
            SipLinphoneManager.getInstance().connectivityChanged(connectivityManager, intent?.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        }
    }
}
