/*
 * Callbacks the balance presenter sends to its screen, on top of the NetworkView contract.
 */
package chapters.balance.mvp.view

import com.zaldavio.kutility.base.mvp.NetworkView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.payu.payusdk.models.PayMethodType

import models.Balance

interface DetailBalanceView : NetworkView {
    /**
     * AddToEndSingleStrategy keeps only the latest call of this command in the view state, so a
     * reattached view replays it once.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun paymentCreated(paymentId: Int, type: PayMethodType)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateBalance(balance: Balance)
}
