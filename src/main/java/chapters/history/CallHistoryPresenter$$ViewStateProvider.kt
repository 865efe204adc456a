/*
 * Each call builds a new CallHistoryView$$State for CallHistoryPresenter, which queues view
 * commands for its views.
 */
package chapters.history

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `CallHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `CallHistoryView$$State`()
}
