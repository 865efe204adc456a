/*
 * Holds RoomView calls for the presenter in Moxy's MvpViewState. Each method wraps its arguments
 * in a command and passes it to beforeApply. It returns early when no view is attached. Otherwise
 * it calls the same method on every attached view, then passes the command to afterApply. Each
 * command is an inner class that carries a tag and a strategy, and its apply calls that same
 * method again with the captured arguments.
 */
package com.melrodor.chats.chat.mvp

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melrodor.chats.rooms.mvp.RoomViewModel

/**
 * Every RoomView command uses SkipStrategy, so a call reaches only the views attached at that
 * moment and nothing is replayed to a view that attaches later.
 */
class `RoomView$$State` : MvpViewState<RoomView>(), RoomView {

    override fun onRoomInit(model: RoomViewModel) {
        val command = OnRoomInitCommand(model)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            // If no view is attached, the room result is lost. A screen that attaches later gets
            // neither onRoomInit nor onRoomInitFail from this call, and it has to ask the
            // presenter again.
            return
        }

        for (view in mViews) {
            view.onRoomInit(model)
        }

        // This runs only after every attached view has been called, and it never runs when no view
        // was attached.
        mViewCommands.afterApply(command)
    }

    override fun onRoomInitFail() {
        val command = OnRoomInitFailCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onRoomInitFail()
        }

        mViewCommands.afterApply(command)
    }

    override fun errorWhileDialing() {
        val command = ErrorWhileDialingCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.errorWhileDialing()
        }

        mViewCommands.afterApply(command)
    }

    override fun onNetworkError(throwable: Throwable) {
        // Here the throwable is non-null, so callers must pass an actual error.
        val command = OnNetworkErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onNetworkError(throwable)
        }

        mViewCommands.afterApply(command)
    }

    override fun onRequestError(throwable: Throwable) {
        val command = OnRequestErrorCommand(throwable)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onRequestError(throwable)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The model is captured, so a direct apply hands the view the same RoomViewModel instance the
     * presenter sent.
     */
    inner class OnRoomInitCommand(val model: RoomViewModel) : ViewCommand<RoomView>("onRoomInit", SkipStrategy::class.java) {

        override fun apply(view: RoomView) {
            view.onRoomInit(model)
        }

    }

    /**
     * The command carries no data, and every call creates a new instance.
     */
    inner class OnRoomInitFailCommand : ViewCommand<RoomView>("onRoomInitFail", SkipStrategy::class.java) {

        override fun apply(view: RoomView) {
            view.onRoomInitFail()
        }

    }

    inner class ErrorWhileDialingCommand : ViewCommand<RoomView>("errorWhileDialing", SkipStrategy::class.java) {

        override fun apply(view: RoomView) {
            view.errorWhileDialing()
        }

    }

    inner class OnNetworkErrorCommand(val throwable: Throwable) : ViewCommand<RoomView>("onNetworkError", SkipStrategy::class.java) {

        override fun apply(view: RoomView) {
            view.onNetworkError(throwable)
        }

    }

    inner class OnRequestErrorCommand(val throwable: Throwable) : ViewCommand<RoomView>("onRequestError", SkipStrategy::class.java) {

        override fun apply(view: RoomView) {
            view.onRequestError(throwable)
        }

    }

}
