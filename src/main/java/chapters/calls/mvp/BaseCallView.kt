/*
 * Declares the callbacks the call screen's view receives. The @StateStrategyType on each method
 * sets how its generated view state keeps that call for views that attach later. Call lifecycle
 * events are replaced per tag, and the error uses SkipStrategy so it is never replayed. The
 * contact, timer, speaker and microphone setters keep only their latest call.
 */
package chapters.calls.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melrodor.db.contacts.LocalContactDbo

import org.linphone.core.Call

interface BaseCallView : MvpView {

	@StateStrategyType(AddToEndSingleTagStrategy::class)
	fun onCallOutgoingProgress(call: Call?)

	@StateStrategyType(AddToEndSingleTagStrategy::class)
	fun onStreamsRunning(call: Call?)

	@StateStrategyType(AddToEndSingleTagStrategy::class)
	fun onCallEnds()

	@StateStrategyType(AddToEndSingleTagStrategy::class)
	fun onCallConnected(call: Call)

	@StateStrategyType(SkipStrategy::class)
	fun onCallError(msg: Int)

	@StateStrategyType(AddToEndSingleStrategy::class)
	fun onUserIdResolveFailed()

	@StateStrategyType(AddToEndSingleStrategy::class)
	fun onUserPhoneResolveFailed(phone: String)

	@StateStrategyType(AddToEndSingleStrategy::class)
	fun setUserInfo(contact: LocalContactDbo)

	@StateStrategyType(AddToEndSingleStrategy::class)
	fun setTimerVisibility(visible: Boolean)

	/**
	 * Each tick replaces the previous one in the queue, so a view that attaches later receives
	 * only the last minutes and seconds pair.
	 */
	@StateStrategyType(AddToEndSingleStrategy::class)
	fun updateTicker(minutes: Long, seconds: Long)

	@StateStrategyType(AddToEndSingleStrategy::class)
	fun setSpeakerState(enabled: Boolean)

	@StateStrategyType(AddToEndSingleStrategy::class)
	fun setMicState(enabled: Boolean)
}
