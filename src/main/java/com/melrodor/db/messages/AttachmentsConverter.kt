package com.melrodor.db.messages

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AttachmentsConverter {

    private val gson = Gson()

    @TypeConverter
    fun stringToList(data: String): MutableList<Attachment> {
        // Null and empty lists are both stored as "" and read back as an empty list, so null does
        // not survive a round trip. The list is mutable, as ChatMessageDbo.attachments is.
        if (data.isBlank()) return mutableListOf()
        val listType = object : TypeToken<List<Attachment>>() {}.type
        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun listToString(attachments: List<Attachment>?): String {
        if (attachments.isNullOrEmpty()) return ""
        return gson.toJson(attachments)
    }
}
