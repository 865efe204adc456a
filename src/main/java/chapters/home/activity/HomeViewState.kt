/*
 * Forwards each HomeView call to the attached views and records it as a command, so a view that
 * attaches later can be brought up to date by replaying the queue. Each method builds a
 * ViewCommand and passes it to mViewCommands.beforeApply. It then calls the same method on every
 * view in mViews and finishes with afterApply. The command's strategy decides what stays queued:
 * the three home calls keep only their latest value, while errors and progress changes use
 * SkipStrategy and are not kept for replay.
 */
package chapters.home.activity

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import models.ClientInfo

class HomeViewState : MvpViewState<HomeView>(), HomeView {

    /**
     * The string names the view method the command replays; apply repeats the original call with
     * the captured argument.
     */
    inner class ContactsSyncCommand(val contacts: Boolean) : ViewCommand<HomeView>("contactsSync", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.contactsSync(contacts)
        }
    }

    inner class OnProfileReturnedCommand(val profile: ClientInfo) : ViewCommand<HomeView>("onProfileReturned", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.onProfileReturned(profile)
        }
    }

    inner class SetUnreadCounterCommand(val count: Long) : ViewCommand<HomeView>("setUnreadCounter", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.setUnreadCounter(count)
        }
    }

    /**
     * Under SkipStrategy an error reaches only views attached at the moment of the call, so a view
     * recreated afterwards does not see it again.
     */
    inner class OnRequestErrorCommand(val e: Throwable) : ViewCommand<HomeView>("onRequestError", SkipStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.onRequestError(e)
        }
    }

    /**
     * Progress toggles are not replayed either, so a reattached view does not restore a spinner
     * state from before it detached.
     */
    inner class ShowProgressCommand : ViewCommand<HomeView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<HomeView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: HomeView) {
            view.hideProgress()
        }
    }

    override fun contactsSync(contacts: Boolean) {
        val command = ContactsSyncCommand(contacts)
        // beforeApply must run before the early return, because that is where the strategy puts
        // the command into the queue used for later replay.
        mViewCommands.beforeApply(command)
        // With no view attached the method stops here and skips afterApply; whatever beforeApply
        // queued is replayed when a view attaches.
        if (hasNotView()) return
        // Calling the view method directly has the same effect as command.apply(view) for each
        // attached view.
        for (view in mViews) {
            view.contactsSync(contacts)
        }
        mViewCommands.afterApply(command)
    }

    override fun onProfileReturned(profile: ClientInfo) {
        val command = OnProfileReturnedCommand(profile)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onProfileReturned(profile)
        }
        mViewCommands.afterApply(command)
    }

    override fun setUnreadCounter(count: Long) {
        val command = SetUnreadCounterCommand(count)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.setUnreadCounter(count)
        }
        mViewCommands.afterApply(command)
    }

    override fun onRequestError(e: Throwable) {
        val command = OnRequestErrorCommand(e)
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onRequestError(e)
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

}
