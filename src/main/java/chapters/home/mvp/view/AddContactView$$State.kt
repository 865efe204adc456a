/*
 * Records every AddContactView call as a command in a queue and forwards it to each attached view,
 * so a view that attaches later can be brought up to date by replaying the queue. Each public
 * method follows the same order: build the command, hand it to mViewCommands.beforeApply so its
 * strategy can update the queue, stop if no view is attached, call every view in mViews, then call
 * afterApply. The success callback is kept as the single latest entry. Progress and error calls
 * use SkipStrategy, so they reach only views attached at the moment of the call.
 */
package chapters.home.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import models.ContactModel

class `AddContactView$$State` : MvpViewState<AddContactView>(), AddContactView {

    override fun onContactSuccessfullyAdded(contact: ContactModel) {
        val command = OnContactSuccessfullyAddedCommand(contact)
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply. The command has already been queued or dropped by its
        // strategy in beforeApply, so with no view attached only queued commands remain for a
        // later attach.
        if (hasNotView()) return

        for (view in mViews) {
            view.onContactSuccessfullyAdded(contact)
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

    inner class HideProgressCommand internal constructor() : ViewCommand<AddContactView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: AddContactView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<AddContactView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: AddContactView) {
            view.showProgress()
        }
    }

    inner class OnRequestErrorCommand internal constructor(val throwable: Throwable) : ViewCommand<AddContactView>("onRequestError", SkipStrategy::class.java) {
        override fun apply(view: AddContactView) {
            view.onRequestError(throwable)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of this kind, so after two additions a
     * reattaching view is told only about the second contact.
     */
    inner class OnContactSuccessfullyAddedCommand internal constructor(val contact: ContactModel) : ViewCommand<AddContactView>("onContactSuccessfullyAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AddContactView) {
            view.onContactSuccessfullyAdded(contact)
        }
    }
}
