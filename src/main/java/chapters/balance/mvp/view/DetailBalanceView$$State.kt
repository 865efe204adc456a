/*
 * Stands between the balance presenter and its views. Each view method wraps its arguments in a
 * command and hands it to the queue's strategy. Only if views are attached does it repeat the call
 * on each view and let the strategy see the command again. The inner command classes hold the
 * arguments, so a view that attaches later can receive the same call through apply.
 */
package chapters.balance.mvp.view

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.payu.payusdk.models.PayMethodType
import models.Balance

/**
 * Buffers DetailBalanceView calls: the latest created payment and the latest balance are kept and
 * replayed to a view that attaches later; progress and errors reach only attached views.
 */
class `DetailBalanceView$$State` : MvpViewState<DetailBalanceView>(), DetailBalanceView {

    override fun paymentCreated(paymentId: Int, type: PayMethodType) {
        val command = PaymentCreatedCommand(paymentId, type)
        mViewCommands.beforeApply(command)

        // With no view attached, the method ends here. An AddToEndSingle command has already been
        // queued for replay, while a Skip command is simply dropped.
        if (hasNotView()) return

        for (view in mViews) {
            view.paymentCreated(paymentId, type)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateBalance(balance: Balance) {
        // Example: calling updateBalance(a) and then updateBalance(b) with no view attached leaves
        // only the b command queued, so a view that attaches later gets updateBalance(b) once.
        val command = UpdateBalanceCommand(balance)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.updateBalance(balance)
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

    /**
     * AddToEndSingle compares the command's class. A payment command therefore replaces only an
     * earlier payment command, and a queued balance command stays beside it.
     */
    inner class PaymentCreatedCommand internal constructor(val paymentId: Int, val type: PayMethodType) : ViewCommand<DetailBalanceView>("paymentCreated", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DetailBalanceView) {
            view.paymentCreated(paymentId, type)
        }
    }

    inner class UpdateBalanceCommand internal constructor(val balance: Balance) : ViewCommand<DetailBalanceView>("updateBalance", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DetailBalanceView) {
            view.updateBalance(balance)
        }
    }

    /**
     * Skip strategy: the throwable reaches only views attached at call time and is never queued.
     */
    inner class OnRequestErrorCommand internal constructor(val throwable: Throwable) : ViewCommand<DetailBalanceView>("onRequestError", SkipStrategy::class.java) {
        override fun apply(view: DetailBalanceView) {
            view.onRequestError(throwable)
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<DetailBalanceView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: DetailBalanceView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<DetailBalanceView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: DetailBalanceView) {
            view.hideProgress()
        }
    }
}
