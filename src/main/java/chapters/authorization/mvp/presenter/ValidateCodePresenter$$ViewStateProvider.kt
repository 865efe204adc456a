/*
 * Gives Moxy a new ValidateCodeView$$State for ValidateCodePresenter, with a fresh instance built
 * on each getViewState call.
 */
package chapters.authorization.mvp.presenter

import chapters.authorization.mvp.view.`ValidateCodeView$$State`

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ValidateCodePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ValidateCodeView$$State`()
}
