package chapters.home.mvp.view

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.zaldavio.kutility.base.mvp.NetworkView

interface DetailedContactView : NetworkView {

    /**
     * Every deletion is kept and replayed to a view that attaches later.
     */
    @StateStrategyType(AddToEndStrategy::class)
    fun onContactDeleted()
}
