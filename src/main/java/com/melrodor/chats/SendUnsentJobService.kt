package com.melrodor.chats

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import com.zaldavio.kutility.log.L

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class SendUnsentJobService : JobService() {

	/**
	 * Returning true asks the scheduler to run the job again if it is stopped early.
	 */
	override fun onStopJob(jobParameters: JobParameters?): Boolean {
		L.i(NetUtils.TAG, "On stop job")
		return true
	}

	override fun onStartJob(jobParameters: JobParameters?): Boolean {
		NetUtils.sendUnsentMessages(baseContext)
		L.i(NetUtils.TAG, "On start job")
		// Starting the chat service is all the job does, so it is finished here.
		return false
	}
}
