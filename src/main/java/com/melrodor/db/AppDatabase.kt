/*
 * Declares the Room database named Chats, with tables for chat messages, local contacts and rooms,
 * and hands out their DAOs. getInstance builds one shared instance lazily using double-checked
 * locking. The volatile field makes a finished build visible to other threads. The second null
 * check inside the lock stops two threads from each building a database.
 */
package com.melrodor.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.melrodor.db.contacts.LocalContactDao
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.db.messages.AttachmentsConverter
import com.melrodor.db.messages.ChatMessageDao
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomConverters
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.db.rooms.RoomsDao

const val DATABASE_NAME = "Chats"

/**
 * Attachments are kept inside their message row as JSON (AttachmentsConverter), so Attachment has
 * no table of its own.
 */
@Database(
  entities = [ChatMessageDbo::class, LocalContactDbo::class, RoomDbo::class],
  version = 1,
  exportSchema = false
)
@TypeConverters(AttachmentsConverter::class, RoomConverters::class)
abstract class AppDatabase : RoomDatabase() {

  abstract fun roomsDao(): RoomsDao

  abstract fun messageDao(): ChatMessageDao

  abstract fun localContactDao(): LocalContactDao

  companion object {

    @Volatile
    private var instance: AppDatabase? = null

    /**
     * Only the context from the first call is used to build. Later callers get the same instance,
     * whatever context they pass.
     */
    fun getInstance(context: Context): AppDatabase =
      instance ?: synchronized(this) {
        instance ?: buildDatabase(context).also { instance = it }
      }

    /**
     * With destructive fallback, a version change that has no migration drops and recreates the
     * tables, so stored data is lost.
     */
    private fun buildDatabase(context: Context) =
      Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
        .addCallback(object : RoomDatabase.Callback() {
          override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
          }
        })
        .fallbackToDestructiveMigration()
        .build()
  }
}
