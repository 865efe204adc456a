/*
 * Runs a foreground service that keeps an active-call notification while a call is up. launch puts
 * the direction in the intent, and onStartCommand uses it to pick which call activity the
 * notification opens. START_NOT_STICKY means the system does not restart the service after killing
 * it.
 */
package chapters.calls

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import notifications.NotificationsUtils

class CallService: Service() {

	companion object {
		private var ARG_DIRECTION = "direction"
		var CALL_INCOMING = 1
			private set
		var CALL_OUTGOING = 2
			private set
		private var NOTIFICATION_ID = 32000

		fun launch(context: Context, direction: Int) {
			val intent = Intent(context, CallService::class.java)
			intent.putExtra(ARG_DIRECTION, direction)
			context.startService(intent)
		}
	}

	override fun onCreate() {
		super.onCreate()
	}

	/**
	 * A missing extra defaults to incoming. A null intent or an unknown direction leaves the
	 * service in the background.
	 */
	private fun setForeground(intent: Intent?) {
		intent?.let {
			val direction = it.getIntExtra(ARG_DIRECTION, CALL_INCOMING)

			when (direction) {
				CALL_INCOMING -> startForeground(NOTIFICATION_ID,
					NotificationsUtils.getActiveCallNotification(this,
						IncomingCallActivity::class.java))

				CALL_OUTGOING -> startForeground(NOTIFICATION_ID,
					NotificationsUtils.getActiveCallNotification(this,
						OutgoingCallActivity::class.java))
			}
		}

	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		setForeground(intent)
		return Service.START_NOT_STICKY
	}

	override fun onBind(intent: Intent?): IBinder? {
		return null
	}

}
