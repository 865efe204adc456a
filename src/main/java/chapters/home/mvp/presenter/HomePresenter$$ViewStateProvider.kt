package chapters.home.mvp.presenter

import chapters.home.activity.HomeViewState

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `HomePresenter$$ViewStateProvider` : ViewStateProvider() {
    // HomeView's state class is checked in as HomeViewState.
    override fun getViewState(): MvpViewState<out MvpView> = HomeViewState()
}
