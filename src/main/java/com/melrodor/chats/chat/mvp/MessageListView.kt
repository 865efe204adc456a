/*
 * Declares the chat message screen's view contract. The Moxy state strategy on each method decides
 * whether a call is kept for replay to a view that attaches later or is dropped when no view is
 * attached.
 */
package com.melrodor.chats.chat.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.rooms.mvp.models.MessageDeletedModel
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.network.response.UserLastOnline

interface MessageListView: MvpView {

    /**
     * Only the latest history is kept; a new initHistory replaces the earlier one in the queue.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun initHistory(messages: List<ChatMessageViewModel>)

    /**
     * Every batch is kept for replay, so a recreated view gets each batch added, not only the last.
     */
    @StateStrategyType(AddToEndStrategy::class)
    fun addMessages(messages: List<ChatMessageViewModel>)

    /**
     * oldId defaults to null, so callers may leave it out; the view-state passes whatever value
     * the caller gave.
     */
    @StateStrategyType(SkipStrategy::class)
    fun messageSent(message: ChatMessageViewModel, oldId: String? = null)

    @StateStrategyType(SkipStrategy::class)
    fun messageReceived(message: ChatMessageViewModel)

    @StateStrategyType(SkipStrategy::class)
    fun updateMessage(message: ChatMessageViewModel)

    @StateStrategyType(SkipStrategy::class)
    fun setMessageText(text: String)

    @StateStrategyType(SkipStrategy::class)
    fun setMessageStatus(messageId: String, status: String)

    @StateStrategyType(SkipStrategy::class)
    fun onMessageDeleted(model: MessageDeletedModel)

    @StateStrategyType(SkipStrategy::class)
    fun copyMessage(message: ChatMessageViewModel)

    @StateStrategyType(SkipStrategy::class)
    fun setMessageSelected(message: ChatMessageViewModel, isSelected: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun onNetworkError(throwable: Throwable?)

    @StateStrategyType(SkipStrategy::class)
    fun showProgress()

    @StateStrategyType(SkipStrategy::class)
    fun hideProgress()

    @StateStrategyType(SkipStrategy::class)
    fun isAuthorTyping(isTyping: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun setOnline()

    @StateStrategyType(SkipStrategy::class)
    fun setOffline()

    @StateStrategyType(SkipStrategy::class)
    fun setUserStatus(status: String)

    /**
     * From setRoomName through setGroupRoomLayout, each call keeps its latest value for replay.
     * Calls from messageSent through setUserStatus are dropped when no view is attached.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRoomName(name: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun reloadOpponentsInfo(contact: LocalContactDbo)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loadRoomImage(image: String)

    /**
     * Int overload; it has its own command class but the same tag as the String version.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loadRoomImage(image: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setGroupRoomLayout(status: String)

    /**
     * Skipped, like the other selection and profile actions that follow.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setSelectedState()

    @StateStrategyType(SkipStrategy::class)
    fun onOpenProfile(userLastOnline: UserLastOnline?)

    @StateStrategyType(SkipStrategy::class)
    fun forwardingComplete(roomId: String?)
}
