/*
 * Dagger module that gets the app database from AppDatabase.getInstance and exposes its message,
 * room and contact DAOs as singletons.
 */
package com.melrodor.base

import android.content.Context
import com.melrodor.db.AppDatabase
import com.melrodor.db.contacts.LocalContactDao
import com.melrodor.db.messages.ChatMessageDao
import com.melrodor.db.rooms.RoomsDao
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DbModule {
    /**
     * The other three providers depend on this one, so all the DAOs come from the same database
     * object.
     */
    @Provides
    @Singleton
    fun provideDatabase(context: Context): AppDatabase = AppDatabase.getInstance(context)

    @Provides
    @Singleton
    fun provideMessagesDao(database: AppDatabase): ChatMessageDao = database.messageDao()

    @Provides
    @Singleton
    fun provideRoomsDao(database: AppDatabase): RoomsDao = database.roomsDao()

    @Provides
    @Singleton
    fun provideContactsDao(database: AppDatabase): LocalContactDao = database.localContactDao()
}
