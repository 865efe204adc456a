/*
 * Records each dummy() call as a command in the view-state queue and forwards it to every attached
 * view, so views attached later get it replayed through DummyCommand.apply.
 */
package com.zaldavio.kutility.base.dummy

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

/**
 * Dummy view state.
 */
class `DummyView$$State` : MvpViewState<DummyView>(), DummyView {

	override fun dummy() {
		val command = DummyCommand()
		mViewCommands.beforeApply(command)
		// With no view attached, the command still stays queued because beforeApply already ran.
		if (hasNotView()) return
		for (view in mViews) {
			view.dummy()
		}
		mViewCommands.afterApply(command)
	}

	inner class DummyCommand() : ViewCommand<DummyView>("dummy", AddToEndStrategy::class.java) {
		override fun apply(view: DummyView) {
			view.dummy()
		}
	}
}
