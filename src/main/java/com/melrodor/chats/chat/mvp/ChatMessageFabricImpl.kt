/*
 * Creates new outgoing ChatMessageDbo records stamped with the current time, this client's id and
 * status new. It attaches typed Attachment objects to them. Each public builder calls createMsg
 * for the bare record, then adds attachments made through createAttachment. File, sticker, video
 * and image builders store an empty message text whatever text they receive, while text and
 * location messages keep it. A reply is stored as a "message" attachment that wraps a freshly
 * built copy of the parent message.
 */
package com.melrodor.chats.chat.mvp

import com.google.android.gms.maps.model.LatLng
import com.melrodor.base.Config
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.db.messages.Attachment
import com.melrodor.db.messages.ChatMessageDbo
import java.util.Calendar
import java.util.UUID

class ChatMessageFabricImpl : ChatMessageFabric {

    /**
     * The result gets a new id, time and sender and the given room. Only the text, type and
     * attachment list carry over from the source.
     */
    override fun createFromViewModel(message: ChatMessageViewModel, room: String): ChatMessageDbo {
        val messageDbo = createMsg(message.message, room, message.type, null)
        // A null source list leaves the new record with no attachments.
        messageDbo.attachments.clear()
        messageDbo.attachments.addAll(message.attachments ?: listOf())
        return messageDbo
    }

    override fun createFileMessage(text: String, file: String, roomId: String): ChatMessageDbo {
        val attachment = createFileAttachment(file)
        val messageDbo = createMsg("", roomId, "file", null)
        messageDbo.attachments.add(attachment)
        return messageDbo
    }

    override fun createAudioMessage(audio: String, roomId: String): ChatMessageDbo {
        // The same audio path is stored as both url and thumbnail.
        val attachment = createAudioAttachment(audio, audio)
        val messageDbo = createMsg("", roomId, "audio", null)
        messageDbo.attachments.add(attachment)
        return messageDbo
    }

    override fun createStickerMessage(text: String, stickerId: String, roomId: String): ChatMessageDbo {
        // The sticker id goes into both url and thumbnail.
        val attachment = createStickerAttachment(stickerId)
        val messageDbo = createMsg("", roomId, "sticker", null)
        messageDbo.attachments.add(attachment)
        return messageDbo
    }

    override fun createTextMessage(text: String, roomId: String, parentMessage: ChatMessageViewModel?): ChatMessageDbo {
        val messageDbo = createMsg(text, roomId, "text", null)
        // With no parent, the text message has no attachments.
        parentMessage?.let {
            val replyAttachment = createReplyAttachment(it)
            messageDbo.attachments.add(replyAttachment)
        }
        return messageDbo
    }

    override fun createVideoMessage(text: String, video: String, thumbnail: String, roomId: String): ChatMessageDbo {
        // The helper takes the thumbnail first and the video url second.
        val attachment = createVideoAttachment(thumbnail, video)
        val messageDbo = createMsg("", roomId, "video", null)
        messageDbo.attachments.add(attachment)
        return messageDbo
    }

    override fun createImageMessage(text: String, imgFiles: List<Pair<String, String>>, roomId: String, messageId: String?): ChatMessageDbo {
        val messageDbo = createMsg("", roomId, "image", messageId)
        // Each pair becomes one attachment in list order. An empty list yields an image message
        // with no attachments.
        imgFiles.forEach {
            messageDbo.attachments.add(createImageAttachment(it.first, it.second))
        }
        return messageDbo
    }

    override fun createLocationMessage(text: String, thumbnail: String, location: LatLng, roomId: String): ChatMessageDbo {
        // Coordinates are stored as text in the url. Example: LatLng(55.7, 37.6) gives
        // "55.7,37.6".
        val attachment = createLocationAttachment(thumbnail, "${location.latitude},${location.longitude}")
        val messageDbo = createMsg(text, roomId, "location", null)
        messageDbo.attachments.add(attachment)
        return messageDbo
    }

    // Builds a new outgoing message from the current client; a fresh id is generated unless one is given
    private fun createMsg(text: String, roomId: String, type: String, messageId: String? = null): ChatMessageDbo {
        // The clock is read once for each of the two timestamps, so they can differ by a
        // millisecond. The mutable list lets the builders append attachments after creation.
        return ChatMessageDbo(
                messageId ?: UUID.randomUUID().toString(),
                text,
                roomId,
                Calendar.getInstance().timeInMillis,
                Calendar.getInstance().timeInMillis,
                type,
                Config.instance.clientId,
                MessageStatus.STATUS_NEW,
                false,
                mutableListOf(),
                0
        )
    }

    private fun createLocationAttachment(thumbnail: String, url: String) =
        createAttachment(url, thumbnail, "location")

    private fun createImageAttachment(thumbnail: String, url: String) =
        createAttachment(url, thumbnail, "image")

    private fun createVideoAttachment(thumbnail: String, url: String) =
            createAttachment(url, thumbnail, "video")

    private fun createAudioAttachment(thumbnail: String, url: String) =
            createAttachment(url, thumbnail, "audio")

    private fun createStickerAttachment(stickerLink: String) =
            createAttachment(stickerLink, stickerLink, "sticker")

    /**
     * Files have no preview, so the thumbnail ends up as an empty string.
     */
    private fun createFileAttachment(fileUrl: String) =
            createAttachment(fileUrl, null, "file")

    private fun createReplyAttachment(message: ChatMessageViewModel): Attachment {
        // The parent is rebuilt with a new id, the current time and this client as sender, keeping
        // only its text, type and room. A null room becomes an empty string, and the parent's
        // attachments are not copied.
        val dbo = createMsg(message.message, message.roomId ?: "", message.type)
        return createAttachment(null, null, "message", dbo)
    }

    /**
     * A null url or thumbnail becomes an empty string; every attachment gets its own random
     * uuid.
     */
    private fun createAttachment(url: String?, thumbnail: String?, attachmentType: String, messageDbo: ChatMessageDbo? = null) =
            Attachment(
                    uuid = UUID.randomUUID().toString(),
                    type = attachmentType,
                    url = url ?: "",
                    thumbnail = thumbnail ?: "",
                    message = messageDbo
            )
}
