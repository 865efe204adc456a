/*
 * Declares the sign-in screen callbacks; both results are kept for replay under
 * AddToEndSingleStrategy.
 */
package chapters.authorization.mvp.view

import com.zaldavio.kutility.base.mvp.NetworkView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import models.ClientCredentials

import network.responses.base.ResultModel

interface SignInView : NetworkView {

    /**
     * Only the most recent success survives in the queue, so a recreated view shows one result and
     * not a history of them.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSignInSuccess(credentials: ResultModel<ClientCredentials>, login: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSignInError(throwable: Throwable?)

}
