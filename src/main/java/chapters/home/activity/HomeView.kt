/*
 * Declares the home screen's view calls, which its view state records and replays to views that
 * attach later.
 */
package chapters.home.activity

import com.zaldavio.kutility.base.mvp.NetworkView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import models.ClientInfo

interface HomeView: NetworkView{

    /**
     * AddToEndSingleStrategy keeps only the newest call of each of these methods in the replay
     * queue.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onProfileReturned(profile: ClientInfo)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setUnreadCounter(count: Long)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun contactsSync(contacts: Boolean)

}
