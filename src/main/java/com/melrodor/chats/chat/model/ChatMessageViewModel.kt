/*
 * Holds one chat message in the form the chat screen uses, built from a ChatMessageDbo record and
 * passed between Android components as a Parcel. The two secondary constructors copy the record's
 * fields. One sets incoming by comparing the sender with the local user's id, and the other takes
 * incoming from the caller. writeToParcel and CREATOR.createFromParcel must handle the same fields
 * in the same order. The attachment list is written after a presence flag and a count.
 */
package com.melrodor.chats.chat.model

import android.os.Parcel
import android.os.Parcelable
import com.melrodor.db.messages.Attachment
import com.melrodor.db.messages.ChatMessageDbo
import java.io.Serializable

open class ChatMessageViewModel(
    val messageId: String,
    var message: String,
    var roomId: String?,
    var createdAd: Long,
    var modifiedAt: Long,
    var incoming: Boolean,
    var type: String,
    var fromUserId: String?,
    var status: String?,
    var attachments: List<Attachment>?,
    var senderName: String? = null
): Parcelable, Serializable {

    /**
     * These UI-state fields are never written to the Parcel, so a copy rebuilt by createFromParcel
     * has them back at their defaults.
     */
    var isSelected = false
    var isAudioPlaying = false
    var position = 0
    var shouldBeNotified = false

    /**
     * Incoming exactly when the record's sender differs from selfId. Example: from "u1" with
     * selfId "u2" gives true. senderName stays null.
     */
    constructor(model: ChatMessageDbo, selfId: String): this(model.id, model.message, model.roomId, model.createdAt,
            model.modifiedAt, model.from != selfId, model.type, model.from, model.status, model.attachments)

    constructor(model: ChatMessageDbo, incoming: Boolean): this(
        model.id,
        model.message,
        model.roomId,
        model.createdAt,
        model.modifiedAt,
        incoming,
        model.type,
        model.from,
        model.status,
        model.attachments)

    fun isIncoming() = incoming

    val isOutgoing get() = !incoming

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChatMessageViewModel> {

            // Reads fields in exactly the order writeToParcel writes them. Any change to one side
            // must be made to the other.
            override fun createFromParcel(source: Parcel): ChatMessageViewModel =
                    ChatMessageViewModel(source.readString(), source.readString(), source.readString(), source.readLong(),
                            source.readLong(), source.readInt() != 0, source.readString(), source.readString(),
                            source.readString(),
                            if (source.readInt() != 0) {
                                // The count written before the items tells how many serialized
                                // attachments to read.
                                val size = source.readInt()
                                arrayListOf<Attachment>().apply {
                                    repeat(size) {
                                        add(source.readSerializable() as Attachment)
                                    }
                                }
                            } else {
                                // A presence flag of 0 restores a null list rather than an empty
                                // one.
                                null

                            },
                            source.readString()
                    )

            override fun newArray(size: Int): Array<ChatMessageViewModel?> = arrayOfNulls(size)
        }

        /**
         * Unlike ChatHeader, this header uses id "0" and type "date_header", with the date held in
         * message.
         */
        fun createHeader(date: String) =
            ChatMessageViewModel("0", date, null, 0, 0,
                    false, "date_header", null, null, null
            )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(message)
        dest.writeString(roomId)
        dest.writeLong(createdAd)
        dest.writeLong(modifiedAt)
        dest.writeInt(if (incoming) 1 else 0)
        dest.writeString(type)
        dest.writeString(fromUserId)
        dest.writeString(status)
        // A leading flag tells the reader whether an attachment list follows
        if (attachments != null) {
            dest.writeInt(1)
            dest.writeInt(attachments!!.size)
            attachments!!.forEach {
                dest.writeSerializable(it)
            }

        } else {
            dest.writeInt(0)
        }
        dest.writeString(senderName)
    }
}
