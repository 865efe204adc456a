/*
 * Records every contactListLoaded and chatsLoaded call as a command in mViewCommands and forwards
 * it to each attached view. The two lists arrive through separate calls, so a view can have one
 * without the other.
 */
package com.melrodor.contacts.forward

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

/**
 * ForwardView declares no strategy, so both commands use AddToEndStrategy: every call is kept and
 * replayed in order to a view that attaches later.
 */
class `ForwardView$$State` : MvpViewState<ForwardView>(), ForwardView {

    override fun contactListLoaded(contacts: List<RoomViewItem>) {
        val command = ContactListLoadedCommand(contacts)
        mViewCommands.beforeApply(command)

        // With no view attached the method returns before afterApply, leaving only the recorded
        // command.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.contactListLoaded(contacts)
        }

        mViewCommands.afterApply(command)
    }

    override fun chatsLoaded(chats: List<RoomViewItem>) {
        val command = ChatsLoadedCommand(chats)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.chatsLoaded(chats)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The command keeps the list reference it was given and hands that same list to each view it
     * is applied to.
     */
    inner class ContactListLoadedCommand(val contacts: List<RoomViewItem>) : ViewCommand<ForwardView>("contactListLoaded", AddToEndStrategy::class.java) {

        override fun apply(view: ForwardView) {
            view.contactListLoaded(contacts)
        }

    }

    inner class ChatsLoadedCommand(val chats: List<RoomViewItem>) : ViewCommand<ForwardView>("chatsLoaded", AddToEndStrategy::class.java) {

        override fun apply(view: ForwardView) {
            view.chatsLoaded(chats)
        }

    }

}
