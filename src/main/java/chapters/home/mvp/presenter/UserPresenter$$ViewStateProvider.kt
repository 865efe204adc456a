/*
 * Builds a new UserPresenterView$$State on each getViewState call, as the user presenter's view
 * state.
 */
package chapters.home.mvp.presenter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `UserPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `UserPresenterView$$State`()
}
