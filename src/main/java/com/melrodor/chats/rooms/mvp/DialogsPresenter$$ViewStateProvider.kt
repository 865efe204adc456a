/*
 * Builds a fresh DialogListView$$State on each call; Moxy routes DialogsPresenter's view commands
 * through it to attached views.
 */
package com.melrodor.chats.rooms.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `DialogsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DialogListView$$State`()
    }
}
