/*
 * Each call builds a new DetailBalanceView$$State, the command buffer through which
 * DetailBalancePresenter reaches its views.
 */
package chapters.balance.mvp.presenter

import chapters.balance.mvp.view.`DetailBalanceView$$State`

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `DetailBalancePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DetailBalanceView$$State`()
}
