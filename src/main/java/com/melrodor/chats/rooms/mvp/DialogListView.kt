/*
 * Declares the screen contract for the dialog list, whose calls DialogListView$$State wraps as
 * commands; the StateStrategyType annotation on each method picks the strategy class its command
 * is built with.
 */
package com.melrodor.chats.rooms.mvp

import androidx.appcompat.view.ActionMode

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melrodor.chats.chat.model.ChatMessageViewModel

interface DialogListView : MvpView {

    /**
     * The only method whose command is kept for replay, so a view that attaches later receives the
     * last loaded list.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loadDialogs(dialogs: List<RoomViewModel>)

    /**
     * Each SkipStrategy method reaches only views attached at the time of the call.
     */
    @StateStrategyType(SkipStrategy::class)
    fun addDialog(dialog: RoomViewModel)

    @StateStrategyType(SkipStrategy::class)
    fun onRequestError(throwable: Throwable)

    @StateStrategyType(SkipStrategy::class)
    fun updateOnlineStatus(users: List<String>)

    @StateStrategyType(SkipStrategy::class)
    fun setOfflineStatus(users: List<String>)

    @StateStrategyType(SkipStrategy::class)
    fun startActionMode(callback: ActionMode.Callback)

    @StateStrategyType(SkipStrategy::class)
    fun setRoomSelected(room: RoomViewModel, isSelected: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun removeRoom(room: RoomViewModel)

    @StateStrategyType(SkipStrategy::class)
    fun reloadDialogs()

    @StateStrategyType(SkipStrategy::class)
    fun roomUpdated(room: RoomViewModel)

    @StateStrategyType(SkipStrategy::class)
    fun userTypingState(roomId: String, userId: String, typing: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun messageStatusUpdated(message: ChatMessageViewModel)

    @StateStrategyType(SkipStrategy::class)
    fun orgMessageSent()

}
