/*
 * Relays each SignInView call to every attached view and also records it as a command in the
 * view-command queue, so a view that attaches later can have it replayed. Each method follows the
 * same order: build the command, let the queue apply the command's strategy in beforeApply, return
 * early when no view is attached, otherwise call every view and then afterApply. Progress and
 * request-error commands use SkipStrategy, and the two sign-in results use AddToEndSingleStrategy,
 * matching the annotations on SignInView.
 */
package chapters.authorization.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

import models.ClientCredentials

import network.responses.base.ResultModel

class `SignInView$$State` : MvpViewState<SignInView>(), SignInView {
    override fun showProgress() {
        val command = ShowProgressCommand()
        // beforeApply runs before the attached-view check, so the strategy shapes the queue even
        // with no view present. Under SkipStrategy nothing is kept, so a progress call made while
        // no view is attached is lost.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so while no view is attached only the queue change made
        // by beforeApply takes effect.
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

    override fun onRequestError(throwable: Throwable) {
        val command = OnRequestErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onRequestError(throwable)
        }

        mViewCommands.afterApply(command)
    }

    override fun onSignInError(throwable: Throwable?) {
        // The throwable may be null and is passed through unchanged to each view and to the stored
        // command.
        val command = OnSignInErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onSignInError(throwable)
        }

        mViewCommands.afterApply(command)
    }

    override fun onSignInSuccess(credentials: ResultModel<ClientCredentials>, login: String) {
        val command = OnSignInSuccessCommand(credentials, login)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onSignInSuccess(credentials, login)
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<SignInView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: SignInView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<SignInView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: SignInView) {
            view.hideProgress()
        }
    }

    inner class OnRequestErrorCommand(val throwable: Throwable) : ViewCommand<SignInView>("onRequestError", SkipStrategy::class.java) {
        override fun apply(view: SignInView) {
            view.onRequestError(throwable)
        }
    }

    /**
     * AddToEndSingleStrategy drops any earlier command of this class before appending, so if two
     * sign-in errors arrive while detached, only the second is replayed on reattach.
     */
    inner class OnSignInErrorCommand(val throwable: Throwable?) : ViewCommand<SignInView>("onSignInError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignInView) {
            view.onSignInError(throwable)
        }
    }

    /**
     * Stores both the credentials result and the login, so a replay hands the view exactly the
     * values of the original call.
     */
    inner class OnSignInSuccessCommand(val credentials: ResultModel<ClientCredentials>, val login: String): ViewCommand<SignInView>("onSignInSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignInView) {
            view.onSignInSuccess(credentials, login)
        }
    }

}
