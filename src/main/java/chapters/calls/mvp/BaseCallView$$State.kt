/*
 * Records each BaseCallView call as a command and forwards it to the attached views, so the
 * presenter can call the view even while no view is attached. Each method builds a command and
 * lets mViewCommands keep or drop it according to the command's strategy in beforeApply. It then
 * returns early if no view is attached; otherwise it calls every view in mViews and runs
 * afterApply. Kept commands are replayed to a view when it attaches, so the queue holds the latest
 * screen state rather than the views. The inner command classes carry each call's arguments and
 * the strategy that decides what stays queued.
 */
package chapters.calls.mvp

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melrodor.db.contacts.LocalContactDbo

import org.linphone.core.Call

class `BaseCallView$$State` : MvpViewState<BaseCallView>(), BaseCallView {

	override fun onCallOutgoingProgress(call: Call?) {
		val command = OnCallOutgoingProgressCommand(call)
		// beforeApply has to run before the no-view check, because it is the step that puts the
		// command into the queue. Because of this, a call made while no view is attached is still
		// delivered once a view attaches.
		mViewCommands.beforeApply(command)
		// With no view attached the call stops here, so afterApply only runs after a real delivery
		// to the views.
		if (hasNotView()) return
		mViews.forEach { it.onCallOutgoingProgress(call) }
		mViewCommands.afterApply(command)
	}

	override fun onStreamsRunning(call: Call?) {
		val command = OnStreamsRunningCommand(call)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.onStreamsRunning(call) }
		mViewCommands.afterApply(command)
	}

	override fun onCallEnds() {
		val command = OnCallEndsCommand()
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.onCallEnds() }
		mViewCommands.afterApply(command)
	}

	override fun onCallConnected(call: Call) {
		val command = OnCallConnectedCommand(call)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.onCallConnected(call) }
		mViewCommands.afterApply(command)
	}

	/**
	 * onCallError uses SkipStrategy, so the error is never queued. With no view attached it is
	 * lost, and a view that attaches later does not see it.
	 */
	override fun onCallError(msg: Int) {
		val command = OnCallErrorCommand(msg)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.onCallError(msg) }
		mViewCommands.afterApply(command)
	}

	override fun onUserIdResolveFailed() {
		val command = OnUserIdResolveFailedCommand()
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.onUserIdResolveFailed() }
		mViewCommands.afterApply(command)
	}

	override fun onUserPhoneResolveFailed(phone: String) {
		val command = OnUserPhoneResolveFailedCommand(phone)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.onUserPhoneResolveFailed(phone) }
		mViewCommands.afterApply(command)
	}

	override fun setUserInfo(contact: LocalContactDbo) {
		val command = SetUserInfoCommand(contact)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.setUserInfo(contact) }
		mViewCommands.afterApply(command)
	}

	override fun setTimerVisibility(visible: Boolean) {
		val command = SetTimerVisibilityCommand(visible)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.setTimerVisibility(visible) }
		mViewCommands.afterApply(command)
	}

	/**
	 * Example: updateTicker(1, 5) and then updateTicker(1, 6) while no view is attached leave only
	 * the second command in the queue. A view that attaches afterwards gets just updateTicker(1,
	 * 6).
	 */
	override fun updateTicker(minutes: Long, seconds: Long) {
		val command = UpdateTickerCommand(minutes, seconds)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.updateTicker(minutes, seconds) }
		mViewCommands.afterApply(command)
	}

	override fun setSpeakerState(enabled: Boolean) {
		val command = SetSpeakerStateCommand(enabled)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.setSpeakerState(enabled) }
		mViewCommands.afterApply(command)
	}

	override fun setMicState(enabled: Boolean) {
		val command = SetMicStateCommand(enabled)
		mViewCommands.beforeApply(command)
		if (hasNotView()) return
		mViews.forEach { it.setMicState(enabled) }
		mViewCommands.afterApply(command)
	}

	/**
	 * The first constructor argument is the tag. AddToEndSingleTagStrategy removes queued commands
	 * with the same tag before adding this one. Since each tag here is different, the progress,
	 * streams-running, ends and connected commands can all sit in the queue together, each holding
	 * only its latest call.
	 */
	inner class OnCallOutgoingProgressCommand(val call: Call?): ViewCommand<BaseCallView>("onCallOutgoingProgress", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.onCallOutgoingProgress(call) }
	}

	inner class OnStreamsRunningCommand(val call: Call?): ViewCommand<BaseCallView>("onStreamsRunning", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.onStreamsRunning(call) }
	}

	inner class OnCallEndsCommand: ViewCommand<BaseCallView>("onCallEnds", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.onCallEnds() }
	}

	inner class OnCallConnectedCommand(val call: Call): ViewCommand<BaseCallView>("onCallConnected", AddToEndSingleTagStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.onCallConnected(call) }
	}

	inner class OnCallErrorCommand(val msg: Int): ViewCommand<BaseCallView>("onCallError", SkipStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.onCallError(msg) }
	}

	/**
	 * AddToEndSingleStrategy removes any queued command of the same class before adding this one,
	 * so only the most recent argument of each such method is replayed.
	 */
	inner class OnUserIdResolveFailedCommand: ViewCommand<BaseCallView>("onUserIdResolveFailed", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.onUserIdResolveFailed() }
	}

	inner class OnUserPhoneResolveFailedCommand(val phone: String): ViewCommand<BaseCallView>("onUserPhoneResolveFailed", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.onUserPhoneResolveFailed(phone) }
	}

	inner class SetUserInfoCommand(val contact: LocalContactDbo): ViewCommand<BaseCallView>("setUserInfo", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.setUserInfo(contact) }
	}

	inner class SetTimerVisibilityCommand(val visible: Boolean): ViewCommand<BaseCallView>("setTimerVisibility", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.setTimerVisibility(visible) }
	}

	inner class UpdateTickerCommand(val minutes: Long, val seconds: Long): ViewCommand<BaseCallView>("updateTicker", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.updateTicker(minutes, seconds) }
	}

	inner class SetSpeakerStateCommand(val enabled: Boolean): ViewCommand<BaseCallView>("setSpeakerState", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.setSpeakerState(enabled) }
	}

	inner class SetMicStateCommand(val enabled: Boolean): ViewCommand<BaseCallView>("setMicState", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BaseCallView) { view.setMicState(enabled) }
	}
}
