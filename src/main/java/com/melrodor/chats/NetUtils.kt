/*
 * Starts the chat service so unsent messages go out once a network is available. On Lollipop and
 * later it schedules a JobScheduler job that runs SendUnsentJobService when any network is
 * connected. Older devices instead register a NetworkChangeReceiver for connectivity broadcasts,
 * and that receiver calls sendUnsentMessages.
 */
package com.melrodor.chats

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import com.zaldavio.kutility.log.L
import com.melrodor.chats.socket.ChatService

object NetUtils {
	/**
	 * Job id; scheduling again with the same id replaces the pending job instead of adding a
	 * second one.
	 */
	private var MY_BACKGROUND_JOB = 1
	val TAG = "ConnectivityListener"

	fun sendUnsentMessages(context: Context?) {
		// A null context does nothing.
		context?.let {
			L.i(TAG, "Starting chat service")
			ChatService.start(context)
		}
	}

	fun subscribe(context: Context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			L.i(TAG, "Scheduling job")
			scheduleJob(context)
		} else {
			L.i(TAG, "Subscribing to connectivity broadcast")
			val filter = IntentFilter()
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
			context.registerReceiver(NetworkChangeReceiver(), filter)
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private fun scheduleJob(context: Context) {
		val jobScheduler =
			context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as android.app.job.JobScheduler

		jobScheduler.schedule(
			JobInfo.Builder(
				MY_BACKGROUND_JOB, ComponentName(context, SendUnsentJobService::class.java)
			)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.setRequiresCharging(false)
				.build()
		)
	}
}
