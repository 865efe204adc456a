/*
 * Forwards each view call to the attached views and keeps it as a command, so views that attach
 * later can be given it. Both methods take the same steps in order: register the command, stop if
 * no view is attached, call every view, then mark the command applied.
 */
package com.melrodor.profile

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.db.contacts.LocalContactDbo

class `GroupProfileView$$State` : MvpViewState<GroupProfileView>(), GroupProfileView {

    override fun onUsersLoaded(users: List<LocalContactDbo>) {
        val command = OnUsersLoadedCommand(users)
        mViewCommands.beforeApply(command)

        // An early return here still leaves the command registered by beforeApply, so a view that
        // attaches later gets the call it missed.
        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onUsersLoaded(users)
        }
        mViewCommands.afterApply(command)
    }

    override fun onRoomUpdated(model: RoomViewModel) {
        val command = OnRoomUpdatedCommand(model)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in mViews) {
            view.onRoomUpdated(model)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * With AddToEndSingleStrategy only the newest command of this type stays queued, so a view
     * that attaches later sees only the latest room.
     */
    inner class OnRoomUpdatedCommand(val room: RoomViewModel) : ViewCommand<GroupProfileView>("onRoomUpdated", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GroupProfileView) {
            view.onRoomUpdated(room)
        }
    }

    inner class OnUsersLoadedCommand(val users: List<LocalContactDbo>) : ViewCommand<GroupProfileView>("onUsersLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GroupProfileView) {
            view.onUsersLoaded(users)
        }
    }
}
