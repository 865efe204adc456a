/*
 * Declares the dialer screen's callbacks, each annotated with the strategy that decides whether a
 * call is replayed to a view attaching later.
 */
package chapters.home.mvp.view

import com.zaldavio.kutility.base.mvp.BaseMvpView
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import ui.adapters.Key

interface DialerView : MvpView, BaseMvpView {
    /**
     * Keys, balance and price are state: AddToEndSingleStrategy keeps the newest of each for a
     * reattached view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun drawKeys(keys: List<Key>)

    /**
     * One-off actions use SkipStrategy and reach only the views attached when they are called.
     */
    @StateStrategyType(SkipStrategy::class)
    fun makeCall()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateBalance(newValue: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun getCallPrice(callPrice: Float)

    @StateStrategyType(SkipStrategy::class)
    fun launchDetailBalanceScreen()

    @StateStrategyType(SkipStrategy::class)
    fun onRequestError(throwable: Throwable)

    @StateStrategyType(SkipStrategy::class)
    fun showAD()

    @StateStrategyType(SkipStrategy::class)
    fun showSexAndBirthdayInputPrompt()

    @StateStrategyType(SkipStrategy::class)
    fun showBonusDialog(increment: Float)
}
