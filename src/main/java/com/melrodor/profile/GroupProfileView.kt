/*
 * Callbacks for the group profile screen. AddToEndSingleStrategy on both means a view that
 * attaches again gets only the latest user list and the latest room.
 */
package com.melrodor.profile

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.db.contacts.LocalContactDbo

interface GroupProfileView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onUsersLoaded(users: List<LocalContactDbo>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onRoomUpdated(room: RoomViewModel)
}
