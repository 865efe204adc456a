/*
 * Each call builds a new AddContactView$$State, which queues view commands between
 * AddContactPresenter and its views.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.view.`AddContactView$$State`

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `AddContactPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AddContactView$$State`()
}
