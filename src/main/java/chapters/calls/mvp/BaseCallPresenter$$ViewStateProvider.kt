/*
 * Each call builds a new BaseCallView$$State, the command buffer between BaseCallPresenter and its
 * views.
 */
package chapters.calls.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `BaseCallPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `BaseCallView$$State`()
}
