/*
 * Turns message content into new, unsent ChatMessageDbo records, with one builder for each kind of
 * message. Sending and storing the records is left to the caller.
 */
package com.melrodor.chats.chat.mvp

import com.google.android.gms.maps.model.LatLng
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.db.messages.ChatMessageDbo

interface ChatMessageFabric {

    /**
     * Makes a new record for the given room from an existing message's content.
     */
    fun createFromViewModel(message: ChatMessageViewModel, room: String): ChatMessageDbo

    fun createTextMessage(text: String, roomId: String, parentMessage: ChatMessageViewModel?): ChatMessageDbo

    fun createStickerMessage(text: String, stickerId: String, roomId: String): ChatMessageDbo

    fun createAudioMessage(audio: String, roomId: String): ChatMessageDbo

    fun createFileMessage(text: String, file: String, roomId: String): ChatMessageDbo

    fun createVideoMessage(text: String, video: String, thumbnail: String, roomId: String): ChatMessageDbo

    /**
     * Each pair describes one image attachment. The implementation takes first as the thumbnail
     * and second as the url. A non-null messageId is used instead of a generated id.
     */
    fun createImageMessage(text: String, imgFiles: List<Pair<String, String>>, roomId: String, messageId: String? = null): ChatMessageDbo

    fun createLocationMessage(text: String, thumbnail: String, location: LatLng, roomId: String): ChatMessageDbo

}
