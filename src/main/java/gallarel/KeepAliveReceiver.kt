package gallarel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zaldavio.kutility.log.L

/**
 * Registered by SipLinphoneManager for screen on and off. Each time, the default account is handed
 * to the core again, which registers it anew if its registration has dropped, so calls can reach
 * the app after the device wakes. While the SIP network is switched off (disableRegister) the
 * core registers nothing.
 */
class KeepAliveReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val core = SipLinphoneManager.getLcIfManagerNotDestroyedOrNull() ?: return
        val config = core.defaultProxyConfig ?: return
        L.d("KeepAliveReceiver", "${intent.action}: refreshing registration of $config")
        config.edit()
        config.done()
    }
}
