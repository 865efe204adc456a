/*
 * Gives Moxy a new SignInView$$State for SignInPresenter, with a fresh instance built on each
 * getViewState call.
 */
package chapters.authorization.mvp.presenter

import chapters.authorization.mvp.view.`SignInView$$State`

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SignInPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SignInView$$State`()
}
