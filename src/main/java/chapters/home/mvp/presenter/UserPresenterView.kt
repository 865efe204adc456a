/*
 * Defines the view contract for profile loading, adding a profile callback to NetworkView's
 * progress and error callbacks.
 */
package chapters.home.mvp.presenter

import com.zaldavio.kutility.base.mvp.NetworkView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import models.UserInfo

interface UserPresenterView : NetworkView{

    /**
     * The profile is kept for replay to views that attach later.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onProfileReturned(profile: UserInfo)

}
