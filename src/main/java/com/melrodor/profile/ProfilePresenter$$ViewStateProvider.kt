package com.melrodor.profile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Every call returns a new, empty state object. ProfileView's state class is checked in
        // as ProfileViewState.
        return ProfileViewState()
    }
}
