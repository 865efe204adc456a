/*
 * Records each MessageListView call as a command in a Moxy view-state queue and passes it to every
 * attached view, so a view that attaches later can be brought up to date. Each interface method
 * builds its matching inner command and hands it to mViewCommands.beforeApply. It then returns
 * early if no view is attached; otherwise it calls the same method on each view in mViews and then
 * calls afterApply. The strategy class given to each command decides what the queue keeps:
 * AddToEndSingleStrategy keeps only the latest call of that command, AddToEndStrategy keeps every
 * call, and SkipStrategy keeps nothing. On attach, the library replays the kept commands through
 * each command's apply.
 */
package com.melrodor.chats.chat.mvp

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.rooms.mvp.models.MessageDeletedModel
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.network.response.UserLastOnline

/**
 * Implements MessageListView itself, so a presenter calls these methods exactly as it would call a
 * view. mViews and mViewCommands come from MvpViewState and are shared by every method below,
 * which all follow the same four steps.
 */
class `MessageListView$$State` : MvpViewState<MessageListView>(), MessageListView {
    override fun initHistory(messages: List<ChatMessageViewModel>) {
        val command = InitHistoryCommand(messages)
        // The queue is updated before the view check, so the history is stored even while no view
        // is attached. A later initHistory replaces this one in the queue rather than stacking on
        // it.
        mViewCommands.beforeApply(command)

        // With no view attached the command is only queued, or dropped for skip strategies;
        // returning here also skips afterApply.
        if (hasNotView()) {
            return
        }

        // Every attached view receives the same list instance.
        for (view in mViews) {
            view.initHistory(messages)
        }

        // Gives the strategy its post-delivery hook on the queue once every view has run the
        // command.
        mViewCommands.afterApply(command)
    }

    override fun addMessages(messages: List<ChatMessageViewModel>) {
        val command = AddMessagesCommand(messages)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.addMessages(messages)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * oldId is nullable, matching the interface default of null, and is carried unchanged into the
     * command.
     */
    override fun messageSent(message: ChatMessageViewModel, oldId: String?) {
        val command = MessageSentCommand(message, oldId)
        mViewCommands.beforeApply(command)

        // Skip strategy: if no view is attached, this sent-message notice is neither shown nor
        // kept, so a view that attaches later never receives this call.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.messageSent(message, oldId)
        }

        mViewCommands.afterApply(command)
    }

    override fun messageReceived(message: ChatMessageViewModel) {
        val command = MessageReceivedCommand(message)
        mViewCommands.beforeApply(command)

        // As with messageSent, a message received while no view is attached is dropped; only
        // initHistory and addMessages calls survive in the queue.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.messageReceived(message)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateMessage(message: ChatMessageViewModel) {
        val command = UpdateMessageCommand(message)
        mViewCommands.beforeApply(command)

        // An update made while detached is lost, so a recreated view shows whatever the replayed
        // history holds.
        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.updateMessage(message)
        }

        mViewCommands.afterApply(command)
    }

    override fun setMessageText(text: String) {
        val command = SetMessageTextCommand(text)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setMessageText(text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Status changes reach only the views attached at this moment. For example, a status change
     * that arrives while the screen is being recreated is not replayed.
     */
    override fun setMessageStatus(messageId: String, status: String) {
        val command = SetMessageStatusCommand(messageId, status)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setMessageStatus(messageId, status)
        }

        mViewCommands.afterApply(command)
    }

    override fun onMessageDeleted(model: MessageDeletedModel) {
        val command = OnMessageDeletedCommand(model)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onMessageDeleted(model)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Copy and selection actions are one-time actions and are never stored for replay.
     */
    override fun copyMessage(message: ChatMessageViewModel) {
        val command = CopyMessageCommand(message)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.copyMessage(message)
        }

        mViewCommands.afterApply(command)
    }

    override fun setMessageSelected(message: ChatMessageViewModel, isSelected: Boolean) {
        val command = SetMessageSelectedCommand(message, isSelected)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setMessageSelected(message, isSelected)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A null throwable is passed through as is. Like the other skipped calls, an error raised with
     * no view attached is never shown.
     */
    override fun onNetworkError(throwable: Throwable?) {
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

    /**
     * Both showProgress and hideProgress are skipped. If showProgress reached the old view and
     * hideProgress came while detached, the new view receives neither call.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.showProgress()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.hideProgress()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The typing flag is not stored, so a newly attached view gets no typing state from the queue.
     */
    override fun isAuthorTyping(isTyping: Boolean) {
        val command = IsAuthorTypingCommand(isTyping)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.isAuthorTyping(isTyping)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * setOnline and setOffline are both skipped, so online state is not restored to a view that
     * attaches after either call.
     */
    override fun setOnline() {
        val command = SetOnlineCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setOnline()
        }

        mViewCommands.afterApply(command)
    }

    override fun setOffline() {
        val command = SetOfflineCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setOffline()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The status text is delivered only live; a later view gets none from the queue.
     */
    override fun setUserStatus(status: String) {
        val command = SetUserStatusCommand(status)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setUserStatus(status)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Unlike the status calls above, the room name is kept. After setRoomName("A") and then
     * setRoomName("B"), a newly attached view receives only "B".
     */
    override fun setRoomName(name: String) {
        val command = SetRoomNameCommand(name)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setRoomName(name)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the most recent contact is kept for replay; earlier ones are replaced in the queue.
     */
    override fun reloadOpponentsInfo(contact: LocalContactDbo) {
        val command = ReloadOpponentsInfoCommand(contact)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.reloadOpponentsInfo(contact)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The two loadRoomImage overloads build different command classes, LoadRoomImageCommand for a
     * String and LoadRoomImage1Command for an Int. Each carries its own argument type to replay.
     */
    override fun loadRoomImage(image: String) {
        val command = LoadRoomImageCommand(image)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.loadRoomImage(image)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Int counterpart of the method above; it follows the same queue-then-deliver steps.
     */
    override fun loadRoomImage(image: Int) {
        val command = LoadRoomImage1Command(image)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.loadRoomImage(image)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The group layout is kept with the latest value, so a recreated view restores it along with
     * the room name and image.
     */
    override fun setGroupRoomLayout(status: String) {
        val command = SetGroupRoomLayoutCommand(status)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setGroupRoomLayout(status)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The selected state is skipped, so a recreated view does not re-enter it from the queue.
     */
    override fun setSelectedState() {
        val command = SetSelectedStateCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.setSelectedState()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A null userLastOnline is passed to the views unchanged.
     */
    override fun onOpenProfile(userLastOnline: UserLastOnline?) {
        val command = OnOpenProfileCommand(userLastOnline)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.onOpenProfile(userLastOnline)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * roomId may be null and is delivered as given; the call is not kept for replay.
     */
    override fun forwardingComplete(roomId: String?) {
        val command = ForwardingCompleteCommand(roomId)
        mViewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in mViews) {
            view.forwardingComplete(roomId)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Holds the list so the call can be replayed. The string is the command's tag, and the
     * strategy class decides how the queue treats it.
     */
    inner class InitHistoryCommand constructor(val messages: List<ChatMessageViewModel>)
        : ViewCommand<MessageListView>(
            "initHistory", AddToEndSingleStrategy::class.java
        ) {

        /**
         * Replay goes through the same view method as a live call, so the view handles both the
         * same way.
         */
        override fun apply(view: MessageListView) {
            view.initHistory(messages)
        }
    }

    /**
     * This strategy keeps every command, so each addMessages call stays in the stored queue.
     * Example: initHistory(A), addMessages(B), addMessages(C) replays A, B then C to a new view.
     */
    inner class AddMessagesCommand constructor(val messages: List<ChatMessageViewModel>)
        : ViewCommand<MessageListView>(
            "addMessages", AddToEndStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.addMessages(messages)
        }
    }

    /**
     * Both constructor values are kept, so a replay would pass the same oldId the caller gave.
     */
    inner class MessageSentCommand constructor(val message: ChatMessageViewModel, val oldId: String?)
        : ViewCommand<MessageListView>(
            "messageSent", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.messageSent(message, oldId)
        }
    }

    inner class MessageReceivedCommand constructor(val message: ChatMessageViewModel)
        : ViewCommand<MessageListView>(
            "messageReceived", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.messageReceived(message)
        }
    }

    inner class UpdateMessageCommand constructor(val message: ChatMessageViewModel)
        : ViewCommand<MessageListView>(
            "updateMessage", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.updateMessage(message)
        }
    }

    inner class SetMessageTextCommand constructor(val text: String)
        : ViewCommand<MessageListView>(
            "setMessageText", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setMessageText(text)
        }
    }

    inner class SetMessageStatusCommand constructor(val messageId: String, val status: String)
        : ViewCommand<MessageListView>(
            "setMessageStatus", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setMessageStatus(messageId, status)
        }
    }

    inner class OnMessageDeletedCommand constructor(val model: MessageDeletedModel)
        : ViewCommand<MessageListView>(
            "onMessageDeleted", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.onMessageDeleted(model)
        }
    }

    inner class CopyMessageCommand constructor(val message: ChatMessageViewModel)
        : ViewCommand<MessageListView>(
            "copyMessage", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.copyMessage(message)
        }
    }

    inner class SetMessageSelectedCommand constructor(val message: ChatMessageViewModel, val isSelected: Boolean)
        : ViewCommand<MessageListView>(
            "setMessageSelected", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setMessageSelected(message, isSelected)
        }
    }

    /**
     * Stores the throwable as given, including null.
     */
    inner class OnNetworkErrorCommand constructor(val throwable: Throwable?)
        : ViewCommand<MessageListView>(
            "onNetworkError", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.onNetworkError(throwable)
        }
    }

    /**
     * Takes no arguments, so every instance replays identically.
     */
    inner class ShowProgressCommand
        : ViewCommand<MessageListView>(
            "showProgress", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<MessageListView>(
            "hideProgress", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.hideProgress()
        }
    }

    inner class IsAuthorTypingCommand constructor(val isTyping: Boolean)
        : ViewCommand<MessageListView>(
            "isAuthorTyping", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.isAuthorTyping(isTyping)
        }
    }

    inner class SetOnlineCommand
        : ViewCommand<MessageListView>(
            "setOnline", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setOnline()
        }
    }

    inner class SetOfflineCommand
        : ViewCommand<MessageListView>(
            "setOffline", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setOffline()
        }
    }

    inner class SetUserStatusCommand constructor(val status: String)
        : ViewCommand<MessageListView>(
            "setUserStatus", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setUserStatus(status)
        }
    }

    /**
     * The tag matches the method name, as it does for every command in this class.
     */
    inner class SetRoomNameCommand constructor(val name: String)
        : ViewCommand<MessageListView>(
            "setRoomName", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setRoomName(name)
        }
    }

    /**
     * Holds the contact object itself; the view receives that same instance on replay.
     */
    inner class ReloadOpponentsInfoCommand constructor(val contact: LocalContactDbo)
        : ViewCommand<MessageListView>(
            "reloadOpponentsInfo", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.reloadOpponentsInfo(contact)
        }
    }

    /**
     * Shares the tag "loadRoomImage" with LoadRoomImage1Command below; the two differ only in
     * argument type and class.
     */
    inner class LoadRoomImageCommand constructor(val image: String)
        : ViewCommand<MessageListView>(
            "loadRoomImage", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.loadRoomImage(image)
        }
    }

    /**
     * The "1" in the class name tells this Int overload apart from the String one; its tag is
     * still "loadRoomImage".
     */
    inner class LoadRoomImage1Command constructor(val image: Int)
        : ViewCommand<MessageListView>(
            "loadRoomImage", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.loadRoomImage(image)
        }
    }

    inner class SetGroupRoomLayoutCommand constructor(val status: String)
        : ViewCommand<MessageListView>(
            "setGroupRoomLayout", AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.setGroupRoomLayout(status)
        }
    }

    /**
     * Skipped like the other selection commands, so this apply is reached only through a direct
     * replay call.
     */
    inner class SetSelectedStateCommand
        : ViewCommand<MessageListView>(
        "setSelectedState", SkipStrategy::class.java
    ) {

        override fun apply(view: MessageListView) {
            view.setSelectedState()
        }
    }

    inner class OnOpenProfileCommand constructor(val userLastOnline: UserLastOnline?)
        : ViewCommand<MessageListView>(
            "onOpenProfile", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.onOpenProfile(userLastOnline)
        }
    }

    /**
     * The nullable roomId is stored as given and passed straight back to the view.
     */
    inner class ForwardingCompleteCommand constructor(val roomId: String?)
        : ViewCommand<MessageListView>(
            "forwardingComplete", SkipStrategy::class.java
        ) {

        override fun apply(view: MessageListView) {
            view.forwardingComplete(roomId)
        }
    }

}
