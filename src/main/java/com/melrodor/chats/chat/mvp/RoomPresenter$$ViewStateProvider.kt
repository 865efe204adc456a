/*
 * Gives Moxy a new RoomView$$State per call; every RoomView command uses SkipStrategy, so it
 * replays none.
 */
package com.melrodor.chats.chat.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `RoomPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RoomView$$State`()
    }
}
