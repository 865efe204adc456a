/*
 * Declares what the call history screen can be told, and sets for each call how Moxy keeps it for
 * views that attach later.
 */
package chapters.history

import com.zaldavio.kutility.base.mvp.BaseMvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface CallHistoryView : BaseMvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onCallHistoryLoaded(calls: List<CallHistoryModel>)

    /**
     * Errors are delivered only to views attached at that moment and are not replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onRequestError(throwable: Throwable)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onCallDeleted(callId: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onCallsDeleted()
}
