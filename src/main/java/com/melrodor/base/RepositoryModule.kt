/*
 * Dagger module that wraps the DAOs in repository implementations and builds ContactUtils over the
 * contacts repository.
 */
package com.melrodor.base

import android.content.Context
import com.melrodor.contacts.ContactUtils
import com.melrodor.db.contacts.LocalContactDao
import com.melrodor.db.messages.ChatMessageDao
import com.melrodor.db.rooms.RoomsDao
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.ContactsRepositoryImpl
import com.melrodor.repository.MessageRepository
import com.melrodor.repository.MessageRepositoryImpl
import com.melrodor.repository.RoomRepository
import com.melrodor.repository.RoomRepositoryImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RepositoryModule {
    /**
     * This provider and the next two are unscoped, so each request builds a new repository. The
     * DAOs they wrap are singletons, so the instances still share one database.
     */
    @Provides
    fun provideMessageRepository(messageDao: ChatMessageDao): MessageRepository =
            MessageRepositoryImpl(messageDao)
    /**
     * The rooms repository also receives the message DAO, so it reads both tables.
     */
    @Provides
    fun provideRoomsRepository(roomsDao: RoomsDao, messageDao: ChatMessageDao): RoomRepository =
            RoomRepositoryImpl(roomsDao, messageDao)

    @Provides
    fun provideContactsRepository(localContactDao: LocalContactDao): ContactsRepository =
            ContactsRepositoryImpl(localContactDao)

    /**
     * As a singleton, ContactUtils keeps the first ContactsRepository it is given. Other
     * consumers, such as Config, get different repository instances.
     */
    @Provides
    @Singleton
    fun provideContactUtilsRepository(context: Context, contactsRepository: ContactsRepository): ContactUtils =
            ContactUtils(context, contactsRepository)
}
