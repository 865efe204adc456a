/*
 * Supplies RegistrationPresenter's view state: each call builds a new RegistrationView$$State,
 * which queues view commands for the presenter's views.
 */
package chapters.authorization.mvp.presenter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `RegistrationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RegistrationView$$State`()
}
