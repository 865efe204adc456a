/*
 * Wraps every DialerView call in a command, lets that command's strategy update the replay queue
 * in mViewCommands, and forwards the call to all attached views. Three commands use
 * AddToEndSingleStrategy: drawKeys, updateBalance and getCallPrice. The queue therefore holds at
 * most the newest of each, and a view that attaches later is redrawn with the current keys,
 * balance and price. The other eight use SkipStrategy, so calls, screen launches, ads, prompts,
 * dialogs, errors and progress changes happen only for views attached when they are issued and are
 * not replayed.
 */
package chapters.home.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import ui.adapters.Key

class `DialerView$$State` : MvpViewState<DialerView>(), DialerView {
    override fun drawKeys(keys: List<Key>) {
        val command = DrawKeysCommand(keys)
        // beforeApply runs before the view check, so the key list is queued even when no view is
        // attached; it replaces any earlier DrawKeysCommand in the queue.
        mViewCommands.beforeApply(command)

        // When no view is attached the method returns without afterApply, and the queued command
        // is delivered when a view attaches.
        if (hasNotView()) return

        for (view in mViews) {
            view.drawKeys(keys)
        }

        mViewCommands.afterApply(command)
    }

    override fun makeCall() {
        val command = MakeCallCommand()
        mViewCommands.beforeApply(command)

        // makeCall is skipped in the queue, so with no view attached the request is dropped rather
        // than carried out on the next attach.
        if (hasNotView()) return

        for (view in mViews) {
            view.makeCall()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * For example, calling updateBalance with a first value and then a second leaves only the
     * second in the queue, so a reattaching view shows the latest balance once.
     */
    override fun updateBalance(newValue: String) {
        val command = UpdateBalanceCommand(newValue)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.updateBalance(newValue)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This delivers a price to the views rather than returning one; the newest price replaces any
     * queued one.
     */
    override fun getCallPrice(callPrice: Float) {
        val command = GetCallPriceCommand(callPrice)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.getCallPrice(callPrice)
        }

        mViewCommands.afterApply(command)
    }

    override fun launchDetailBalanceScreen() {
        val command = LaunchDetailBalanceScreenCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.launchDetailBalanceScreen()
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

    override fun showAD() {
        val command = ShowADCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showAD()
        }

        mViewCommands.afterApply(command)
    }

    override fun showSexAndBirthdayInputPrompt() {
        val command = ShowSexAndBirthdayInputPromptCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showSexAndBirthdayInputPrompt()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The bonus increment goes once to the current views and is never queued, so a view that
     * attaches afterwards does not show the dialog.
     */
    override fun showBonusDialog(increment: Float) {
        val command = ShowBonusDialogCommand(increment)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.showBonusDialog(increment)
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
     * Progress commands carry no data and are skipped in the queue, so a view that attaches
     * mid-request does not get the progress state from these calls.
     */
    inner class HideProgressCommand internal constructor() : ViewCommand<DialerView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<DialerView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.showProgress()
        }
    }

    inner class ShowBonusDialogCommand internal constructor(val increment: Float) : ViewCommand<DialerView>("showBonusDialog", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.showBonusDialog(increment)
        }
    }

    inner class ShowSexAndBirthdayInputPromptCommand internal constructor() : ViewCommand<DialerView>("showSexAndBirthdayInputPrompt", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.showSexAndBirthdayInputPrompt()
        }
    }

    inner class ShowADCommand internal constructor() : ViewCommand<DialerView>("showAD", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.showAD()
        }
    }

    inner class OnRequestErrorCommand internal constructor(val throwable: Throwable) : ViewCommand<DialerView>("onRequestError", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.onRequestError(throwable)
        }
    }

    inner class LaunchDetailBalanceScreenCommand internal constructor() : ViewCommand<DialerView>("launchDetailBalanceScreen", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.launchDetailBalanceScreen()
        }
    }

    inner class GetCallPriceCommand internal constructor(val callPrice: Float) : ViewCommand<DialerView>("getCallPrice", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.getCallPrice(callPrice)
        }
    }

    inner class UpdateBalanceCommand internal constructor(val newValue: String) : ViewCommand<DialerView>("updateBalance", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.updateBalance(newValue)
        }
    }

    inner class MakeCallCommand internal constructor() : ViewCommand<DialerView>("makeCall", SkipStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.makeCall()
        }
    }

    /**
     * Stores the key list by reference so it can be replayed after a view attaches.
     */
    inner class DrawKeysCommand internal constructor(val keys: List<Key>) : ViewCommand<DialerView>("drawKeys", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DialerView) {
            view.drawKeys(keys)
        }
    }
}
