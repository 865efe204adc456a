/*
 * Records each RegistrationView call as a command and forwards it to every attached view, so the
 * Moxy view state can replay calls to views that attach later. Each method builds its command and
 * passes it to mViewCommands.beforeApply first, so the command's strategy decides whether it is
 * queued. The method then returns early if no view is attached. Otherwise it calls each view
 * directly and finishes with afterApply.
 */
package chapters.authorization.mvp.presenter

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `RegistrationView$$State` : MvpViewState<RegistrationView>(), RegistrationView {
    override fun onRegistered(phone: String) {
        val command = OnRegisteredCommand(phone)
        // beforeApply runs before the early return, so the strategy queues the command even when
        // no view is attached.
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onRegistered(phone)
        }
        mViewCommands.afterApply(command)
    }

    override fun onError() {
        val command = OnErrorCommand()
        mViewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in mViews) {
            view.onError()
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


    /**
     * AddToEndSingleStrategy keeps only the latest onRegistered in the queue, so a view that
     * attaches later gets the last phone.
     */
    inner class OnRegisteredCommand(val phone: String) : ViewCommand<RegistrationView>("onRegistered", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.onRegistered(phone)
        }
    }

    /**
     * SkipStrategy never queues the call, so only views attached at call time see the error.
     */
    inner class OnErrorCommand() : ViewCommand<RegistrationView>("onError", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.onError()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RegistrationView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RegistrationView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: RegistrationView) {
            view.hideProgress()
        }
    }

}
