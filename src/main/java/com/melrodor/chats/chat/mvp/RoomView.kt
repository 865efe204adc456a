package com.melrodor.chats.chat.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.melrodor.chats.rooms.mvp.RoomViewModel

/**
 * The chat room screen. Every call is a one-off event: a recreated screen runs initData again, so
 * nothing is replayed to it.
 */
interface RoomView : MvpView {

    /**
     * The room is known locally (found or just created) and the chat can be shown.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onRoomInit(model: RoomViewModel)

    /**
     * The room could neither be found nor created.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onRoomInitFail()

    /**
     * A call could not be started: no opponent phone, a group room or no call handler.
     */
    @StateStrategyType(SkipStrategy::class)
    fun errorWhileDialing()

    @StateStrategyType(SkipStrategy::class)
    fun onNetworkError(throwable: Throwable)

    @StateStrategyType(SkipStrategy::class)
    fun onRequestError(throwable: Throwable)
}
