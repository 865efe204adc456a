/*
 * Declares the asynchronous work a chat screen relies on: loading messages, sending each kind of
 * message, uploading media, deleting and forwarding messages, and checking who is online. Results
 * come back as RxJava Single or Observable streams. They are mostly ChatMessageViewModel items,
 * while uploads yield a FileModelResponse. markRead returns nothing.
 */
package com.melrodor.chats.chat.mvp

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.network.response.FileModelResponse
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

interface ChatInteractor {

    fun getNewMessages(roomId: String, tsFrom: Long): Single<List<ChatMessageViewModel>>

    fun getImageMessages(roomId: String): Single<List<ChatMessageViewModel>>

    fun getMessagesForRoom(roomId: String): Single<List<ChatMessageViewModel>>

    fun sendMessage(message: ChatMessageDbo): Single<ChatMessageViewModel>

    /**
     * Returns no stream, so a caller cannot observe when marking finishes or whether it failed.
     */
    fun markRead(message: ChatMessageDbo)

    fun sendFile(context: Context, file: File, roomId: String): Single<ChatMessageViewModel>

    fun uploadFile(file: File): Single<FileModelResponse>

    /**
     * Two overloads let an image be uploaded either from an in-memory bitmap or from a Uri.
     */
    fun uploadImage(bitmap: Bitmap): Single<FileModelResponse>

    fun uploadImage(uri: Uri): Single<FileModelResponse>

    fun sendLocation(location: LatLng, roomId: String): Single<ChatMessageViewModel>

    fun getGoogleMapImage(latitude: Double, longitude: Double): Single<String>

    /**
     * Typed as Observable rather than Single, so one call can emit several messages for the list
     * of image Uris.
     */
    fun sendImages(files: List<Uri>, text: String, roomId: String): Observable<ChatMessageViewModel>

    fun sendSticker(stickerId: String, roomId: String): Single<ChatMessageViewModel>

    fun sendTextMessage(text: String, roomId: String, parentMessage: ChatMessageViewModel?) : Single<ChatMessageViewModel>

    fun sendVideo(context: Context, video: Uri, roomId: String) : Single<ChatMessageViewModel>

    fun uploadAudio(file: File) : Single<FileModelResponse>

    fun sendAudio(audio: File, roomId: String) : Single<ChatMessageViewModel>

    fun deleteMessage(messageId: String, all: Boolean): Single<Int>

    fun forwardMessage(message: ChatMessageViewModel, room: String): Single<ChatMessageViewModel>

    fun getOnline(users : List<String>): Single<List<String>>

    /**
     * Unlike the other loaders, this yields database records rather than view models.
     */
    fun getChatHistory(roomId: String): Single<List<ChatMessageDbo>>
}
