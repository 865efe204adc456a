/*
 * Each call builds a new DialerView$$State, which queues view commands between DialerPresenter and
 * its views.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.view.`DialerView$$State`

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `DialerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DialerView$$State`()
}
