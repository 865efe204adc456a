/*
 * Declares the registration screen callbacks, and each annotation picks how the view state queues
 * the call.
 */
package chapters.authorization.mvp.presenter

import com.zaldavio.kutility.base.mvp.BaseMvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface RegistrationView : BaseMvpView {

    /**
     * Only the latest registration result is kept and replayed.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onRegistered(phone: String)

    @StateStrategyType(SkipStrategy::class)
    fun onError()
}
