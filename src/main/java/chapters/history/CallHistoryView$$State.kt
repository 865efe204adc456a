/*
 * Queues every CallHistoryView call as a command and passes it on to the attached views, so that a
 * view which attaches later can be replayed the stored commands. Each public method does the same
 * four steps: it builds a command, hands it to mViewCommands.beforeApply, stops if no view is
 * attached, and otherwise calls the same method on each view in mViews before calling afterApply.
 * Commands built with AddToEndSingleStrategy replace any earlier queued command of the same type.
 * SkipStrategy commands reach only the views attached at that moment and are not kept.
 */
package chapters.history

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

// Moxy locates the view state class by this name
class `CallHistoryView$$State` : MvpViewState<CallHistoryView>(), CallHistoryView {

    override fun onCallHistoryLoaded(calls: List<CallHistoryModel>) {
        val command = OnCallHistoryLoadedCommand(calls)
        // The command is handed to the queue before the view check, so AddToEndSingleStrategy
        // still records the result when no view is attached and can replay it on the next attach.
        mViewCommands.beforeApply(command)

        // Without an attached view, afterApply is not called; the command has only gone through
        // beforeApply.
        if (hasNotView()) return

        mViews.forEach { it.onCallHistoryLoaded(calls) }

        // afterApply runs only after every attached view has received the call.
        mViewCommands.afterApply(command)
    }

    override fun onRequestError(throwable: Throwable) {
        val command = OnRequestErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        mViews.forEach { it.onRequestError(throwable) }

        mViewCommands.afterApply(command)
    }

    override fun onCallDeleted(callId: Int) {
        val command = OnCallDeletedCommand(callId)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        mViews.forEach { it.onCallDeleted(callId) }

        mViewCommands.afterApply(command)
    }

    override fun onCallsDeleted() {
        val command = OnCallsDeletedCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        mViews.forEach { it.onCallsDeleted() }

        mViewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        mViews.forEach { it.showProgress() }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        mViews.forEach { it.hideProgress() }

        mViewCommands.afterApply(command)
    }

    /**
     * Holds the loaded list so that replaying the command to a newly attached view passes the same
     * calls again.
     */
    inner class OnCallHistoryLoadedCommand(val calls: List<CallHistoryModel>)
        : ViewCommand<CallHistoryView>("onCallHistoryLoaded", AddToEndSingleStrategy::class.java) {

        override fun apply(view: CallHistoryView) {
            view.onCallHistoryLoaded(calls)
        }
    }

    /**
     * Under SkipStrategy, an error raised while no view is attached is never shown.
     */
    inner class OnRequestErrorCommand(val throwable: Throwable)
        : ViewCommand<CallHistoryView>("onRequestError", SkipStrategy::class.java) {

        override fun apply(view: CallHistoryView) {
            view.onRequestError(throwable)
        }
    }

    inner class OnCallDeletedCommand(val callId: Int)
        : ViewCommand<CallHistoryView>("onCallDeleted", AddToEndSingleStrategy::class.java) {

        override fun apply(view: CallHistoryView) {
            view.onCallDeleted(callId)
        }
    }

    /**
     * Has no data, so replaying it only repeats the clear signal.
     */
    inner class OnCallsDeletedCommand()
        : ViewCommand<CallHistoryView>("onCallsDeleted", AddToEndSingleStrategy::class.java) {

        override fun apply(view: CallHistoryView) {
            view.onCallsDeleted()
        }
    }

    inner class ShowProgressCommand()
        : ViewCommand<CallHistoryView>("showProgress", SkipStrategy::class.java) {

        override fun apply(view: CallHistoryView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand()
        : ViewCommand<CallHistoryView>("hideProgress", SkipStrategy::class.java) {

        override fun apply(view: CallHistoryView) {
            view.hideProgress()
        }
    }
}
