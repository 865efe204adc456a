/*
 * Gives Moxy the settings presenter's view state, building a new SettingsView$$State on each
 * getViewState call.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.view.`SettingsView$$State`

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SettingsView$$State`()
}
