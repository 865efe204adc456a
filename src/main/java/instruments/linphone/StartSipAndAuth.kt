package instruments.linphone

import android.content.Context

import chapters.calls.MelroDorService

import gallarel.SipLinphoneManager

/**
 * Makes sure the SIP engine is running (it is created once per process) and, when register is
 * true, registers the saved account with the SIP proxy so that calls can reach this device.
 * The SIP service (MelroDorService) runs alongside, in the foreground, until the call ends.
 * The account itself (client id and SIP password) is read from the preferences by the manager.
 */
@Suppress("FunctionName")
fun StartSipAndAuth(context: Context, register: Boolean) {
    SipLinphoneManager.createAndStart(context.applicationContext)
    MelroDorService.startService(context.applicationContext)
    if (register) {
        SipLinphoneManager.enableRegister()
    }
}
