/*
 * Queues DetailedContactView calls and delivers each one to every attached view, in the same order
 * as the other view states: build, beforeApply, deliver, then afterApply. Only the deletion notice
 * is kept for replay. OnContactDeletedCommand uses AddToEndStrategy, so each call appends a new
 * entry, and a view that attaches after two deletions is told twice. Progress and error commands
 * use SkipStrategy and reach only views attached at call time.
 */
package chapters.home.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

/**
 * Buffers DetailedContactView calls. Each command's strategy decides whether a view that attaches
 * later receives it.
 */
class `DetailedContactView$$State` : MvpViewState<DetailedContactView>(), DetailedContactView {

    override fun onContactDeleted() {
        val command = OnContactDeletedCommand()
        mViewCommands.beforeApply(command)

        // With no view attached, delivery and afterApply are skipped; only commands that their
        // strategy already queued in beforeApply remain for replay.
        if (hasNotView()) return

        for (view in mViews) {
            view.onContactDeleted()
        }

        mViewCommands.afterApply(command)
    }

    override fun onRequestError(throwable: Throwable) {
        val command = OnRequestErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.onRequestError(throwable)
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showProgress()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.hideProgress()
        }

        mViewCommands.afterApply(command)
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<DetailedContactView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: DetailedContactView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<DetailedContactView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: DetailedContactView) {
            view.showProgress()
        }
    }

    /**
     * The throwable is held only for direct delivery; SkipStrategy means this command is never
     * replayed.
     */
    inner class OnRequestErrorCommand internal constructor(val throwable: Throwable) : ViewCommand<DetailedContactView>("onRequestError", SkipStrategy::class.java) {
        override fun apply(view: DetailedContactView) {
            view.onRequestError(throwable)
        }
    }

    /**
     * It takes no arguments, so replaying it repeats the same notification without any contact
     * data.
     */
    inner class OnContactDeletedCommand internal constructor() : ViewCommand<DetailedContactView>("onContactDeleted", AddToEndStrategy::class.java) {
        override fun apply(view: DetailedContactView) {
            view.onContactDeleted()
        }
    }
}
