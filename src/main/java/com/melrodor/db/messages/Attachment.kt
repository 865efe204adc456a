/*
 * Describes a file attached to a chat message: a uuid key, a type, a URL and a thumbnail.
 * ChatMessageDbo keeps its attachments as a JSON list through AttachmentsConverter.
 */
package com.melrodor.db.messages

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.ForeignKey.NO_ACTION
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.Relation
import java.io.Serializable

@Entity(tableName = "attachment", foreignKeys = [(ForeignKey(
    entity = ChatMessageDbo::class,
    parentColumns = arrayOf("message_id"),
    childColumns = arrayOf("message_uuid"),
    onDelete = NO_ACTION
))],
    indices = [Index("message_uuid")])
/**
 * Serializable because ChatMessageDbo is Serializable and holds a list of these.
 */
data class Attachment(
    @PrimaryKey @ColumnInfo(name = "uuid") val uuid: String,
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "thumbnail") val thumbnail: String,
    @Relation(
        parentColumn = "uuid",
        entityColumn = "message_uuid"
    ) val message: ChatMessageDbo?
) : Serializable
