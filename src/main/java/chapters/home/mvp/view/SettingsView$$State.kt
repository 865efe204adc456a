/*
 * Queues SettingsView calls and forwards them to every attached view, with strategies that favour
 * replay. Avatar updates, user updates and errors all use AddToEndStrategy, so each call is
 * appended and a view that attaches later receives every one of them in call order. Only
 * showProgress and hideProgress use SkipStrategy and reach just the views attached at the time.
 * Each method records its command with beforeApply before checking for views, so the append
 * happens even when no view is attached.
 */
package chapters.home.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melrodor.network.response.UserFileResponse
import models.ClientInfo

class `SettingsView$$State` : MvpViewState<SettingsView>(), SettingsView {

    /**
     * response may be null; the null is stored in the command and replayed as is, so the view's
     * onAvatarUpdated receives null on replay too.
     */
    override fun onAvatarUpdated(response: UserFileResponse?) {
        val command = OnAvatarUpdatedCommand(response)
        mViewCommands.beforeApply(command)

        // Returning early skips afterApply and leaves the appended command for the next view that
        // attaches.
        if (hasNotView()) return

        for (view in mViews) {
            view.onAvatarUpdated(response)
        }

        mViewCommands.afterApply(command)
    }

    override fun onUpdateUser(user: ClientInfo) {
        val command = OnUpdateUserCommand(user)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.onUpdateUser(user)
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

    inner class HideProgressCommand internal constructor() : ViewCommand<SettingsView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<SettingsView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showProgress()
        }
    }

    /**
     * Unlike the other view states, errors here are appended. Three failed requests before a view
     * attaches mean three onRequestError calls when it does.
     */
    inner class OnRequestErrorCommand internal constructor(val throwable: Throwable) : ViewCommand<SettingsView>("onRequestError", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.onRequestError(throwable)
        }
    }

    inner class OnUpdateUserCommand internal constructor(val user: ClientInfo) : ViewCommand<SettingsView>("onUpdateUser", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.onUpdateUser(user)
        }
    }

    inner class OnAvatarUpdatedCommand internal constructor(val response: UserFileResponse?) : ViewCommand<SettingsView>("onAvatarUpdated", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.onAvatarUpdated(response)
        }
    }
}
