/*
 * Implements the Moxy view state for UserPresenterView, so the presenter can call view methods
 * whether or not a view is attached. Each method wraps its call in a command and registers it with
 * mViewCommands, which applies the command's strategy. It then forwards the call to every attached
 * view. Profile results use AddToEndSingleStrategy, so a view that attaches later gets the latest
 * one replayed. Progress and error commands use SkipStrategy and are not kept.
 */
package chapters.home.mvp.presenter

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import models.UserInfo

/**
 * The `$$State` name and open class follow Moxy's naming for view states, so it can be found for
 * UserPresenterView.
 */
open class `UserPresenterView$$State` : MvpViewState<UserPresenterView>() , UserPresenterView {

    override fun onProfileReturned(profile: UserInfo) {
        val command = OnProfileReturnedCommand(profile)
        // Registering before the attached-view check means the strategy still records the command
        // when no view is attached; this replay path only helps the profile command.
        this.mViewCommands.beforeApply(command)
        // With no attached view, the call is not delivered now and afterApply is skipped.
        if (!this.hasNotView()) {
            val viewIterator = this.mViews.iterator()

            while(viewIterator.hasNext()) {
                val view = viewIterator.next()
                view.onProfileReturned(profile)
            }

            // Runs only after every attached view has been called, so the strategy sees the
            // command as applied.
            this.mViewCommands.afterApply(command)
        }
    }

    override fun onRequestError(throwable: Throwable) {
        val command = OnRequestErrorCommand(throwable)
        this.mViewCommands.beforeApply(command)
        if (!this.hasNotView()) {
            val viewIterator = this.mViews.iterator()

            while(viewIterator.hasNext()) {
                val view = viewIterator.next()
                view.onRequestError(throwable)
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        this.mViewCommands.beforeApply(command)
        if (!this.hasNotView()) {
            val viewIterator = this.mViews.iterator()

            while(viewIterator.hasNext()) {
                val view = viewIterator.next()
                view.showProgress()
            }

            this.mViewCommands.afterApply(command)
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        this.mViewCommands.beforeApply(command)
        if (!this.hasNotView()) {
            val viewIterator = this.mViews.iterator()

            while(viewIterator.hasNext()) {
                val view = viewIterator.next()
                view.hideProgress()
            }

            this.mViewCommands.afterApply(command)
        }
    }

    /**
     * Under SkipStrategy, a hideProgress issued while no view is attached is lost, so a view that
     * attaches later sees no hide.
     */
    inner class HideProgressCommand internal constructor() : ViewCommand<UserPresenterView>("hideProgress", SkipStrategy::class.java) {

        override fun apply(view: UserPresenterView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<UserPresenterView>("showProgress", SkipStrategy::class.java) {

        override fun apply(view: UserPresenterView) {
            view.showProgress()
        }
    }

    inner class OnRequestErrorCommand internal constructor(val throwable: Throwable) : ViewCommand<UserPresenterView>("onRequestError", SkipStrategy::class.java) {

        override fun apply(view: UserPresenterView) {
            view.onRequestError(this.throwable)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest profile command. For example, two profile
     * results before a view attaches are replayed to it as the second one only.
     */
    inner class OnProfileReturnedCommand internal constructor(val profile: UserInfo) : ViewCommand<UserPresenterView>("onProfileReturned", AddToEndSingleStrategy::class.java) {

        override fun apply(view: UserPresenterView) {
            view.onProfileReturned(this.profile)
        }
    }
}
