package chapters.home.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

/**
 * Buffers DetailedContactVeiw calls. Each command's strategy decides whether a view that attaches
 * later receives it.
 */
class `DetailedContactVeiw$$State` : MvpViewState<DetailedContactVeiw>(), DetailedContactVeiw {

    override fun onContactDeleted() {
        val command = OnContactDeletedCommand()
        // This is queued before the view check, so onContactDeleted still reaches a view that
        // attaches afterwards.
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (veiw in mViews) {
            veiw.onContactDeleted()
        }

        mViewCommands.afterApply(command)
    }

    override fun onRequestError(throwable: Throwable) {
        val command = OnRequestErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (veiw in mViews) {
            veiw.onRequestError(throwable)
        }

        mViewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (veiw in mViews) {
            veiw.showProgress()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (veiw in mViews) {
            veiw.hideProgress()
        }

        mViewCommands.afterApply(command)
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<DetailedContactVeiw>("hideProgress", SkipStrategy::class.java) {
        override fun apply(veiw: DetailedContactVeiw) {
            veiw.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<DetailedContactVeiw>("showProgress", SkipStrategy::class.java) {
        override fun apply(veiw: DetailedContactVeiw) {
            veiw.showProgress()
        }
    }

    /**
     * Skip: errors and progress changes made while no view is attached are never delivered later.
     */
    inner class OnRequestErrorCommand internal constructor(val throwable: Throwable) : ViewCommand<DetailedContactVeiw>("onRequestError", SkipStrategy::class.java) {
        override fun apply(veiw: DetailedContactVeiw) {
            veiw.onRequestError(throwable)
        }
    }

    /**
     * AddToEnd keeps every deletion in the queue. Each re-attached view receives onContactDeleted
     * again, once for every earlier call.
     */
    inner class OnContactDeletedCommand internal constructor() : ViewCommand<DetailedContactVeiw>("onContactDeleted", AddToEndStrategy::class.java) {
        override fun apply(veiw: DetailedContactVeiw) {
            veiw.onContactDeleted()
        }
    }
}
