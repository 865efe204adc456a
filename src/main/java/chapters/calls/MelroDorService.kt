/*
 * Runs the SIP call handling as an Android service, in the foreground on Android O and later, and
 * ties its lifetime to the call and a watchdog. onCreate publishes the instance, starts the SIP
 * manager and attaches a core listener. It also starts a one-second keep-alive timer that feeds
 * the Watchdog thread, and registers for EventBus events. The service stops when a call reaches
 * End or when the watchdog stops receiving keepalives. A StopCallServiceEvent hangs up and cancels
 * the timer. onDestroy undoes the registrations and clears the static state.
 */
package chapters.calls

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.zaldavio.kutility.ext.log
import com.zaldavio.kutility.log.L
import io.reactivex.disposables.CompositeDisposable
import java.util.Timer
import java.util.TimerTask
import notifications.NotificationsUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.ProxyConfig
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import gallarel.BaseCoreListener
import gallarel.BluetoothManager
import gallarel.SipLinphoneManager

class MelroDorService : Service() {
    companion object {
        const val TAG = "SipService"
        const val NOTIFICATION_ID = 12
        /**
         * Both flags are set in onCreate and cleared in onDestroy, and are volatile so other
         * threads see the change.
         */
        @Volatile var isRunning: Boolean = false
        @Volatile var instance: MelroDorService? = null

        @JvmStatic
        fun isReady() = instance != null

        fun stopService(context: Context) {
            L.d(TAG, "Stopping sip service NOW")
            val intent = Intent(context, MelroDorService::class.java)
            context.stopService(intent)
        }

        fun startService(context: Context) {
            L.i(TAG, "Starting service")
            val intent = Intent(context, MelroDorService::class.java)

            // startForegroundService requires the service to call startForeground soon after,
            // which onCreate does under the same version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Returns at once, since the work runs on a new thread. A ringing incoming call is
         * declined, any other current call is terminated, and with no call an active conference is
         * ended. Otherwise all calls are terminated. Nothing happens if the core is null.
         */
        fun hangup() {
            L.e(TAG, "1")
            Thread {
                val lc = SipLinphoneManager.lc
                val call = lc?.currentCall
                if (lc != null) {
                    if (call?.state == Call.State.IncomingReceived) {
                        SipLinphoneManager.instance.declineCall(Reason.Declined)
                    } else if (call != null) {
                        lc.terminateCall(call)
                    } else if (lc.isInConference) {
                        lc.terminateConference()
                    } else {
                        lc.terminateAllCalls()
                    }
                }
            }.start()
            L.e(TAG, "2")
        }
    }

    /**
     * Created on first access, normally by watchdog.start() in onCreate, before the keep-alive
     * timer first fires one second later.
     */
    private val watchdog by lazy { Watchdog(this) }
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Runs on the Timer's thread and resets the watchdog flag once per second.
     */
    inner class KeepAliver : TimerTask() {
        override fun run() {
            watchdog.update()
        }
    }

    private val coreListener = object : BaseCoreListener() {
        override fun onRegistrationStateChanged(
                core: Core?, proxyCfg: ProxyConfig?, state: RegistrationState?, message: String?
        ) {
            super.onRegistrationStateChanged(core, proxyCfg, state, message)
            log("registration state in Service -> ${state}, mess ->> $message")
        }

        override fun onCallStateChanged(
                lc: Core,
                call: Call,
                state: Call.State?,
                message: String
        ) {
            super.onCallStateChanged(lc, call, state, message)
            L.d(TAG, "new call state: ${state.toString()}\n" +
                    "Thread is ${Thread.currentThread().name}:${Thread.currentThread().id}\n" +
                    "Object is ${this@MelroDorService.toString()}")

            when (state) {
                // An ended call stops this service, which leads to onDestroy.
                Call.State.End -> stopService(this@MelroDorService)
                else -> {}
            }
        }

    }

    private var keepAliver: KeepAliver? = null
    private var keepAliveTimer: Timer? = null

    private fun scheduleKeepAlive() {
        // The null checks keep repeated calls from creating a second timer.
        if (keepAliver == null && keepAliveTimer == null) {
            keepAliveTimer = Timer()
            keepAliver =  KeepAliver()
            keepAliveTimer?.schedule(
                    keepAliver,
                    java.util.concurrent.TimeUnit.SECONDS.toMillis(1),
                    java.util.concurrent.TimeUnit.SECONDS.toMillis(1)
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        instance = this

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = NotificationsUtils.getNotificationForService(this)
            startForeground(NOTIFICATION_ID, notification)
        }

        L.e(TAG, "Service onCreate")
        prepareSipManager()
        scheduleKeepAlive()
        watchdog.start()
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        L.d(TAG, "[onStartCommand] Got action: ${intent?.action}")
        // The system will not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        L.d(TAG, "MelroDorService destroying")
        EventBus.getDefault().unregister(this)
        // Without this task, no more keepalives reach the watchdog.
        keepAliver?.cancel()
        stopForeground(true)
        disposables.clear()
        isRunning = false

        // Detaches the listener that prepareSipManager attached.
        SipLinphoneManager.lc?.removeListener(coreListener)

        instance = null
        L.d(TAG, "MelroDorService ready to GC")

        super.onDestroy()
    }

    private fun prepareSipManager() {
        // Locking on the manager class keeps two callers from both creating and starting the
        // manager.
        synchronized(SipLinphoneManager::class.java) {
            val manager = SipLinphoneManager
            if (!manager.isInstanciated()) {
                manager.createAndStart(applicationContext)
            }

            // Posted even when the manager already existed.
            EventBus.getDefault().post(LinphoneStartedEvent())
            SipLinphoneManager.lc?.addListener(coreListener)
            BluetoothManager.instance?.apply { initBluetooth() }
        }
    }

    /**
     * ASYNC mode runs this on an EventBus background thread. Once the timer is cancelled, the
     * watchdog finds its flag unreset after a sleep and stops the service.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.ASYNC)
    fun onShouldStopService(event: StopCallServiceEvent) {
        hangup()
        keepAliveTimer?.cancel()

    }
}
