/*
 * Relays each ValidateCodeView call to every attached view and records it as a command in the
 * view-command queue for replay to views that attach later. Every method builds its command, calls
 * beforeApply so the strategy updates the queue, returns early when no view is attached, then
 * calls each view and afterApply. Progress commands use SkipStrategy and are dropped when nobody
 * is listening, while the error, wrong-code, registration and code-success commands use
 * AddToEndStrategy and accumulate in call order.
 */
package chapters.authorization.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

import network.responses.base.LoginResponse

class `ValidateCodeView$$State` : MvpViewState<ValidateCodeView>(), ValidateCodeView {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // The strategy is applied before the attached-view check, so the queue is updated whether
        // or not a view receives the call now.
        mViewCommands.beforeApply(command)

        // With no view attached, afterApply is not reached; the command stays in the queue only if
        // its strategy put it there.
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

    override fun onRegistered(phone: String) {
        val command = OnRegisteredCommand(phone)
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

    override fun isCodeSuccess(data: LoginResponse) {
        val command = IsCodeSuccessCommand(data)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.isCodeSuccess(data)
        }

        mViewCommands.afterApply(command)
    }

    override fun onWrongCode() {
        val command = OnWrongCodeCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in mViews) {
            view.onWrongCode()
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<ValidateCodeView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: ValidateCodeView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ValidateCodeView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: ValidateCodeView) {
            view.hideProgress()
        }
    }

    /**
     * AddToEndStrategy appends every call, so three onError calls made while detached are replayed
     * three times, in order, when a view attaches.
     */
    inner class OnErrorCommand : ViewCommand<ValidateCodeView>("onError", AddToEndStrategy::class.java) {
        override fun apply(view: ValidateCodeView) {
            view.onError()
        }
    }

    inner class OnWrongCodeCommand : ViewCommand<ValidateCodeView>("onWrongCode", AddToEndStrategy::class.java) {
        override fun apply(view: ValidateCodeView) {
            view.onWrongCode()
        }
    }

    /**
     * The phone string is captured at call time and reused unchanged on every replay.
     */
    inner class OnRegisteredCommand(val phone: String) : ViewCommand<ValidateCodeView>("onRegistered", AddToEndStrategy::class.java) {
        override fun apply(view: ValidateCodeView) {
            view.onRegistered(phone)
        }
    }

    /**
     * Every code-success result is appended, so replay can deliver several LoginResponse objects
     * if isCodeSuccess ran more than once.
     */
    inner class IsCodeSuccessCommand(val data: LoginResponse) : ViewCommand<ValidateCodeView>("isCodeSuccess", AddToEndStrategy::class.java) {
        override fun apply(view: ValidateCodeView) {
            view.isCodeSuccess(data)
        }
    }

}
