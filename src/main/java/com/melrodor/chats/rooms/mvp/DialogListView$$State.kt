/*
 * Buffers and forwards DialogListView calls for the Moxy view-state layer. Each override wraps its
 * arguments in a command and passes it to mViewCommands.beforeApply. When at least one view is
 * attached, it then calls the same method on every view in mViews and finally passes the command
 * to afterApply. The tag and strategy class given to each command decide whether it is kept for
 * replay. Only LoadDialogsCommand uses AddToEndSingleStrategy, so only the latest dialog list is
 * restored to a view that attaches later; every other command uses SkipStrategy and is lost if no
 * view is attached when it is issued.
 */
package com.melrodor.chats.rooms.mvp

import androidx.appcompat.view.ActionMode

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melrodor.chats.chat.model.ChatMessageViewModel

class `DialogListView$$State` : MvpViewState<DialogListView>(), DialogListView {

    /**
     * Under AddToEndSingleStrategy a second call replaces the first stored command, so after
     * loadDialogs(a) then loadDialogs(b) a newly attached view receives only b.
     */
    override fun loadDialogs(dialogs: List<RoomViewModel>) {
        val command = LoadDialogsCommand(dialogs)
        // beforeApply runs before the attachment check so the strategy can store or drop the
        // command even when nothing is shown; moving it below the return would lose the dialog
        // list for views that attach later.
        mViewCommands.beforeApply(command)

        // With no view attached the method ends here and afterApply is not called.
        if (hasNotView()) {
            return
        }

        // mViews may hold more than one view, and each receives the same list reference.
        for (view in mViews) {
            view.loadDialogs(dialogs)
        }

        // afterApply runs only after every attached view has handled the call, giving the strategy
        // its post-delivery step.
        mViewCommands.afterApply(command)
    }

    /**
     * addDialog uses SkipStrategy, so a dialog added while no view is attached is not delivered to
     * a view that attaches later; that view gets only the last stored loadDialogs list.
     */
    override fun addDialog(dialog: RoomViewModel) {
        val command = AddDialogCommand(dialog)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.addDialog(dialog)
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

    override fun updateOnlineStatus(users: List<String>) {
        val command = UpdateOnlineStatusCommand(users)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updateOnlineStatus(users)
        }

        mViewCommands.afterApply(command)
    }

    override fun setOfflineStatus(users: List<String>) {
        val command = SetOfflineStatusCommand(users)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setOfflineStatus(users)
        }

        mViewCommands.afterApply(command)
    }

    override fun startActionMode(callback: ActionMode.Callback) {
        val command = StartActionModeCommand(callback)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.startActionMode(callback)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Selection changes are skipped too, so a re-attached view does not get earlier selection
     * state back from this class.
     */
    override fun setRoomSelected(room: RoomViewModel, isSelected: Boolean) {
        val command = SetRoomSelectedCommand(room, isSelected)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setRoomSelected(room, isSelected)
        }

        mViewCommands.afterApply(command)
    }

    override fun removeRoom(room: RoomViewModel) {
        val command = RemoveRoomCommand(room)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.removeRoom(room)
        }

        mViewCommands.afterApply(command)
    }

    override fun reloadDialogs() {
        val command = ReloadDialogsCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.reloadDialogs()
        }

        mViewCommands.afterApply(command)
    }

    override fun roomUpdated(room: RoomViewModel) {
        val command = RoomUpdatedCommand(room)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.roomUpdated(room)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * All three arguments are captured in the command, but as with the other SkipStrategy calls a
     * typing flag sent with no view attached is dropped.
     */
    override fun userTypingState(roomId: String, userId: String, typing: Boolean) {
        val command = UserTypingStateCommand(roomId, userId, typing)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.userTypingState(roomId, userId, typing)
        }

        mViewCommands.afterApply(command)
    }

    override fun messageStatusUpdated(message: ChatMessageViewModel) {
        val command = MessageStatusUpdatedCommand(message)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.messageStatusUpdated(message)
        }

        mViewCommands.afterApply(command)
    }

    override fun orgMessageSent() {
        val command = OrgMessageSentCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.orgMessageSent()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The tag string and strategy class passed to ViewCommand are what mViewCommands uses to find
     * and replace earlier commands; the tag matches the method name.
     */
    inner class LoadDialogsCommand(val dialogs: List<RoomViewModel>) : ViewCommand<DialogListView>("loadDialogs", AddToEndSingleStrategy::class.java) {

        /**
         * apply is what replays the stored list to a view that attaches after the original call.
         */
        override fun apply(view: DialogListView) {
            view.loadDialogs(dialogs)
        }

    }

    inner class AddDialogCommand(val dialog: RoomViewModel) : ViewCommand<DialogListView>("addDialog", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.addDialog(dialog)
        }

    }

    inner class OnRequestErrorCommand(val throwable: Throwable) : ViewCommand<DialogListView>("onRequestError", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.onRequestError(throwable)
        }

    }

    inner class UpdateOnlineStatusCommand(val users: List<String>) : ViewCommand<DialogListView>("updateOnlineStatus", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.updateOnlineStatus(users)
        }

    }

    inner class SetOfflineStatusCommand(val users: List<String>) : ViewCommand<DialogListView>("setOfflineStatus", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.setOfflineStatus(users)
        }

    }

    inner class StartActionModeCommand(val callback: ActionMode.Callback) : ViewCommand<DialogListView>("startActionMode", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.startActionMode(callback)
        }

    }

    inner class SetRoomSelectedCommand(val room: RoomViewModel, val isSelected: Boolean) : ViewCommand<DialogListView>("setRoomSelected", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.setRoomSelected(room, isSelected)
        }

    }

    inner class RemoveRoomCommand(val room: RoomViewModel) : ViewCommand<DialogListView>("removeRoom", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.removeRoom(room)
        }

    }

    /**
     * Carries no arguments, yet each reloadDialogs call still creates a new instance holding only
     * its tag and strategy.
     */
    inner class ReloadDialogsCommand : ViewCommand<DialogListView>("reloadDialogs", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.reloadDialogs()
        }

    }

    inner class RoomUpdatedCommand(val room: RoomViewModel) : ViewCommand<DialogListView>("roomUpdated", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.roomUpdated(room)
        }

    }

    inner class UserTypingStateCommand(val roomId: String, val userId: String, val typing: Boolean) : ViewCommand<DialogListView>("userTypingState", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.userTypingState(roomId, userId, typing)
        }

    }

    inner class MessageStatusUpdatedCommand(val message: ChatMessageViewModel) : ViewCommand<DialogListView>("messageStatusUpdated", SkipStrategy::class.java) {

        override fun apply(view: DialogListView) {
            view.messageStatusUpdated(message)
        }

    }

    inner class OrgMessageSentCommand : ViewCommand<DialogListView>("orgMessageSent", SkipStrategy::class.java) {

        /**
         * Forwards to the view with no arguments, like ReloadDialogsCommand.
         */
        override fun apply(view: DialogListView) {
            view.orgMessageSent()
        }

    }

}
