/*
 * Each call builds a new DetailedContactView$$State, the command buffer between
 * DetailedContactPresenter and its views.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.view.`DetailedContactView$$State`

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `DetailedContactPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DetailedContactView$$State`()
}
