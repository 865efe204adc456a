/*
 * Dagger module that builds the chat and dialog interactors from the repositories, and the Context
 * in the chat case.
 */
package com.melrodor.base

import android.content.Context
import com.melrodor.chats.chat.mvp.ChatInteractor
import com.melrodor.chats.chat.mvp.ChatInteractorImpl
import com.melrodor.chats.rooms.mvp.DialogInteractor
import com.melrodor.chats.rooms.mvp.DialogInteractorImpl
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.MessageRepository
import com.melrodor.repository.RoomRepository
import dagger.Module
import dagger.Provides

@Module
class InteractorsModule {
    /**
     * This provider has no scope, so each injection point gets a new ChatInteractorImpl with its
     * own repository instances.
     */
    @Provides
    fun provideChatInteractor(
            messageRepository: MessageRepository,
            roomRepository: RoomRepository,
            context: Context
    ): ChatInteractor =
            ChatInteractorImpl(messageRepository, roomRepository, context)
    /**
     * This is unscoped as well, so each injection builds a new DialogInteractorImpl.
     */
    @Provides
    fun provideDialogInteractor(
            roomRepository: RoomRepository,
            contactsRepository: ContactsRepository
    ): DialogInteractor =
            DialogInteractorImpl(roomRepository, contactsRepository)
}
