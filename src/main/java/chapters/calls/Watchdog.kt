/*
 * A background thread that stops the call service when keepalives stop arriving. Each loop sets
 * shouldStop and sleeps three seconds. update(), called every second by the service's timer,
 * clears the flag. The loop therefore exits, and tick() stops the service, only after a full sleep
 * with no update.
 */
package chapters.calls

import android.content.Context
import com.zaldavio.kutility.log.L

class Watchdog(private val context: Context) : Thread() {
    companion object {
        const val TAG = "SipServiceWatchdog"
    }
    @Volatile private var shouldStop = false

    override fun start() {
        super.start()
        L.e(TAG, "Starting watchdog")
        shouldStop = false
    }

    private fun checkExit(): Boolean {
        synchronized(shouldStop) {
            return shouldStop
        }
    }

    // Stops the service once no keepalive has reset the flag within one sleep period
    override fun run() {
        super.run()
        while (!checkExit()) {
            shouldStop = true
            sleep(java.util.concurrent.TimeUnit.SECONDS.toMillis(3))
        }
        tick()
    }

    fun update() {
        L.i(TAG, "Got voip service keepalive")
        synchronized(shouldStop) {
            shouldStop = false
        }
    }

    private fun tick() {
        L.w(TAG, "Voip service watchdog stopping")
        MelroDorService.stopService(context)
    }
}
