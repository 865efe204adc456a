package com.melrodor.db.rooms

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrodor.db.ChatUser
import com.melrodor.db.messages.ChatMessageDbo

/**
 * Stores RoomDbo's members and last message as JSON text. Null is stored as SQL NULL and read back
 * as null.
 */
class RoomConverters {

    private val gson = Gson()

    @TypeConverter
    fun stringToUsers(data: String?): List<ChatUser>? {
        if (data == null) return null
        val listType = object : TypeToken<List<ChatUser>>() {}.type
        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun usersToString(users: List<ChatUser>?): String? = users?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToMessage(data: String?): ChatMessageDbo? =
        data?.let { gson.fromJson(it, ChatMessageDbo::class.java) }

    @TypeConverter
    fun messageToString(message: ChatMessageDbo?): String? = message?.let { gson.toJson(it) }
}
