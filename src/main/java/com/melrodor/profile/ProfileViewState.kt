/*
 * Implements ProfileView as a recorder that forwards each call to all attached views and keeps it
 * as a command for replay. Each method wraps its arguments in a command and passes it to
 * mViewCommands before and after applying it, returning early in between when no view is attached.
 * Each inner command class stores those arguments and calls the same view method again in apply,
 * and every one of them uses AddToEndStrategy.
 */
package com.melrodor.profile

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.melrodor.db.contacts.LocalContactDbo

class ProfileViewState : MvpViewState<ProfileView>(), ProfileView {

	/**
	 * Every method below follows these steps. The command is recorded before anything else, so a
	 * view that attaches later still receives the update.
	 */
	override fun initViews(localContact: LocalContactDbo) {
		val command = InitViewsCommand(localContact)
		// With AddToEndStrategy this appends the command to the queue, so repeated calls are all
		// kept and replayed in order.
		mViewCommands.beforeApply(command)
		// This return skips afterApply, but the command is already queued, so no update is lost
		// while no view is attached.
		if (hasNotView()) {
			return
		}
		// Each attached view is called directly rather than through command.apply, and both paths
		// invoke the same view method.
		for (view in mViews) {
			view.initViews(localContact)
		}
		// Lets the strategy adjust the queue once the views have been updated.
		mViewCommands.afterApply(command)
	}

	override fun userBlocked() {
		val command = UserBlockedCommand()
		mViewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in mViews) {
			view.userBlocked()
		}
		mViewCommands.afterApply(command)
	}

	override fun userUnblocked() {
		val command = UserUnblockedCommand()
		mViewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in mViews) {
			view.userUnblocked()
		}
		mViewCommands.afterApply(command)
	}

	override fun setLastSeen(text: String) {
		val command = SetLastSeenCommand(text)
		mViewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in mViews) {
			view.setLastSeen(text)
		}
		mViewCommands.afterApply(command)
	}

	override fun setOnline() {
		val command = SetOnlineCommand()
		mViewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in mViews) {
			view.setOnline()
		}
		mViewCommands.afterApply(command)
	}

	override fun setOffline() {
		val command = SetOfflineCommand()
		mViewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in mViews) {
			view.setOffline()
		}
		mViewCommands.afterApply(command)
	}

	/**
	 * The text is nullable here, although the presenter passes a fixed message.
	 */
	override fun errorWhileDialing(text: String?) {
		val command = ErrorWhileDialingCommand(text)
		mViewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in mViews) {
			view.errorWhileDialing(text)
		}
		mViewCommands.afterApply(command)
	}

	override fun initImagesCount(count: Int) {
		val command = InitImagesCountCommand(count)
		mViewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in mViews) {
			view.initImagesCount(count)
		}
		mViewCommands.afterApply(command)
	}

	/**
	 * Holds a reference to the contact, not a snapshot, so a replay shows any in-place edits the
	 * presenter has made since, such as isBlocked or notifications.
	 */
	inner class InitViewsCommand(val localContact: LocalContactDbo) : ViewCommand<ProfileView>("initViews", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.initViews(localContact)
		}
	}

	/**
	 * A command without arguments carries only the method name and the strategy that identify it
	 * in the queue.
	 */
	inner class UserBlockedCommand : ViewCommand<ProfileView>("userBlocked", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.userBlocked()
		}
	}

	inner class UserUnblockedCommand : ViewCommand<ProfileView>("userUnblocked", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.userUnblocked()
		}
	}

	/**
	 * The name string given to each ViewCommand matches the view method it replays.
	 */
	inner class SetLastSeenCommand(val text: String) : ViewCommand<ProfileView>("setLastSeen", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.setLastSeen(text)
		}
	}

	inner class SetOnlineCommand : ViewCommand<ProfileView>("setOnline", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.setOnline()
		}
	}

	inner class SetOfflineCommand : ViewCommand<ProfileView>("setOffline", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.setOffline()
		}
	}

	inner class ErrorWhileDialingCommand(val text: String?) : ViewCommand<ProfileView>("errorWhileDialing", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.errorWhileDialing(text)
		}
	}

	/**
	 * Holds the count as it was when sent, so a replay shows that value.
	 */
	inner class InitImagesCountCommand(val count: Int) : ViewCommand<ProfileView>("initImagesCount", AddToEndStrategy::class.java) {
		override fun apply(view: ProfileView) {
			view.initImagesCount(count)
		}
	}

}
