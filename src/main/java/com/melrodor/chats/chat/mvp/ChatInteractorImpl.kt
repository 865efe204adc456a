/*
 * Turns chat actions into stored, queued messages and wraps the server and repository calls behind
 * them as Rx streams. Every send path first builds a ChatMessageDbo with the message factory,
 * uploading any media before that, and then goes through sendMessage. sendMessage saves the
 * message, posts it to the EventBus send queue and updates the room's last message. Read paths
 * either map repository rows to ChatMessageViewModel with the current client id or unwrap server
 * responses through fetchErrorIfOccured.
 */
package com.melrodor.chats.chat.mvp

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.zaldavio.kutility.FilePathUtils
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.metrica.StatHelper
import com.zaldavio.kutility.metrica.StickerSend
import com.google.android.gms.maps.model.LatLng
import com.melrodor.base.Config
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.rooms.mvp.models.MarkMessagesAsReadEvent
import com.melrodor.chats.rooms.mvp.models.MessageStatus
import com.melrodor.chats.rooms.mvp.models.SendMessageEventQueue
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.image.ImagePicker
import com.melrodor.network.ChatApiClient
import com.melrodor.network.fetchErrorIfOccured
import com.melrodor.network.response.FileModelResponse
import com.melrodor.repository.MessageRepository
import com.melrodor.repository.RoomRepository
import com.melrodor.utils.UiUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import org.greenrobot.eventbus.EventBus
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID
import javax.inject.Inject

class ChatInteractorImpl @Inject constructor(
        private val messageRepository: MessageRepository,
        private val roomRepository: RoomRepository,
        private val context: Context
) : ChatInteractor {

    /**
     * Created on first use and shared by every send method, so all outgoing messages come from one
     * factory instance.
     */
    private val messageFabric: ChatMessageFabric by lazy {
        ChatMessageFabricImpl()
    }

    /**
     * Only the message id reaches the repository; the Single emits whatever count the repository
     * delete reports.
     */
    override fun deleteMessage(messageId: String, all: Boolean): Single<Int> {
        return messageRepository.delete(messageId)
    }

    /**
     * The local read event is posted before the server call, so the UI is updated even if the
     * request later fails. Both success and error are ignored by the empty subscriber, and the
     * server gets the room plus this message's createdAt as the read point.
     */
    override fun markRead(message: ChatMessageDbo) {
        EventBus.getDefault().post(MarkMessagesAsReadEvent(listOf(message)))

        ChatApiClient.setRoomMessagesStatus(message.roomId, MessageStatus.STATUS_READ, message.createdAt)
                .subscribe({ }, { })
    }

    override fun forwardMessage(message: ChatMessageViewModel, room: String): Single<ChatMessageViewModel> {
        return Single.just(messageFabric.createFromViewModel(message, room))
                .flatMap { sendMessage(it) }
    }

    override fun sendSticker(stickerId: String, roomId: String): Single<ChatMessageViewModel> {
        // The sticker id is passed as both of the factory's first two arguments, and the stat
        // event fires only after the message was built, before it is stored.
        return Single.just(messageFabric.createStickerMessage(stickerId, stickerId, roomId))
                .doOnSuccess { StatHelper.sendEvent(StickerSend(context)) }
                .flatMap { sendMessage(it) }
    }

    /**
     * The context argument is not used; the message is built from the uploaded file's orig field,
     * or an empty string when that is null.
     */
    override fun sendFile(context: Context, file: File, roomId: String): Single<ChatMessageViewModel> {
        return uploadFile(file)
                .map { messageFabric.createFileMessage("", it.orig ?: "", roomId) }
                .flatMap { sendMessage(it) }
    }

    /**
     * Path resolution and thumbnail extraction run synchronously when this is called, not on
     * subscription. The video and thumbnail are then uploaded in parallel by zip, and the message
     * takes the video's orig field and the thumbnail's thumbnail field, each falling back to an
     * empty string.
     */
    override fun sendVideo(context: Context, video: Uri, roomId: String): Single<ChatMessageViewModel> {
        val path: String = FilePathUtils.getPath(context, video)
        val videoFile = File(path)
        val orig = UiUtils.getVideoThumbnail(context, videoFile.absolutePath)
        val thumbnail = File(orig)

        return Single.zip(uploadFile(videoFile), uploadImage(thumbnail),
                BiFunction<FileModelResponse, FileModelResponse, Pair<String, String>> { videoUpload, thumbnailUpload ->
                    Pair(videoUpload?.orig ?: "", thumbnailUpload?.thumbnail ?: "")
                })
                .map { messageFabric.createVideoMessage("", it.first, it.second, roomId) }
                .flatMap { sendMessage(it) }
    }

    override fun sendAudio(audio: File, roomId: String): Single<ChatMessageViewModel> {
        return uploadAudio(audio)
                .map { messageFabric.createAudioMessage(it.orig ?: "", roomId) }
                .flatMap { sendMessage(it) }
    }

    override fun sendLocation(location: LatLng, roomId: String): Single<ChatMessageViewModel> {
        return getGoogleMapImage(location.latitude, location.longitude)
                .map { messageFabric.createLocationMessage("", it, location, roomId) }
                .flatMap { sendMessage(it) }
    }

    /**
     * Every bitmap is decoded up front on the calling thread before any upload starts. The
     * returned Observable emits two items: the stored placeholder and the final sent message. Both
     * share messageId, so they describe the same message.
     */
    override fun sendImages(files: List<Uri>, text: String, roomId: String): Observable<ChatMessageViewModel> {
        val messageId = UUID.randomUUID().toString()

        val bitmaps = files.map {
            ImagePicker.getFromFile(context, it, false)
        }
        // Null responses are dropped, and each remaining upload becomes a (thumbnail, orig) pair.
        // All of them are collected before a single image message is built, so one failed upload
        // fails the whole send.
        return Observable.fromIterable(bitmaps)
                .flatMap { uploadImage(it).toObservable() }
                .filter { it != null }
                .collectInto(arrayListOf<Pair<String, String>>(), { list, response ->
                    list.add(Pair(response.thumbnail ?: "", response.orig ?: ""))
                })
                .map { messageFabric.createImageMessage(text, it, roomId, messageId) }
                .flatMap { sendMessage(it) }
                .toObservable()
                // A local placeholder with the picked uris is stored and emitted while the upload runs
                .mergeWith(Observable.just(messageFabric.createImageMessage(text, files.map { Pair(it.toString(), it.toString()) }, roomId, messageId))
                        .map { it.apply { status = MessageStatus.STATUS_PROCESS; sent = false; } }
                        .flatMap { messageRepository.insert(it).toObservable() }
                        .map { ChatMessageViewModel(it, Config.instance.clientId) })
    }

    override fun sendTextMessage(text: String, roomId: String, parentMessage: ChatMessageViewModel?): Single<ChatMessageViewModel> {
        return Single.just(messageFabric.createTextMessage(text, roomId, parentMessage))
                .flatMap { sendMessage(it) }
    }

    /**
     * Every send method ends here. The message is inserted first, then queued for delivery through
     * the EventBus and set as the room's last message, and only after that mapped to a view model
     * for the caller.
     */
    override fun sendMessage(message: ChatMessageDbo): Single<ChatMessageViewModel> {
        return messageRepository.insert(message)
                .doOnSuccess {
                    L.d(TAG, "Inserted new message with id " + it.id)
                    EventBus.getDefault().post(SendMessageEventQueue(it))
                }
                .doOnSuccess { roomRepository.updateLastMessage(it) }
                .map { ChatMessageViewModel(it, Config.instance.clientId) }
    }

    /**
     * Builds the static map URL synchronously with no network call. For example, 55.75 and 37.61
     * become "55.75,37.61", which is used both as the map centre and as the single marker, at zoom
     * 14 and 320x200 pixels.
     */
    override fun getGoogleMapImage(latitude: Double, longitude: Double): Single<String> {
        val coordinates = "$latitude,$longitude"
        return Single.just("https://maps.googleapis.com/maps/api/staticmap?center=$coordinates&zoom=14&size=320x200&markers=$coordinates&key=YOUR_MAPS_API_KEY")
    }

    /**
     * Fetched messages are inserted first. The stored result is then sorted by createdAt with the
     * newest first before it is mapped to view models.
     */
    override fun getNewMessages(roomId: String, tsFrom: Long): Single<List<ChatMessageViewModel>> {
        return ChatApiClient.getNewMessagesForRoom(roomId, tsFrom)
                .flatMap { messageRepository.insert(it) }
                .map { it.sortedByDescending { it.createdAt } }
                .map { it.map { ChatMessageViewModel(it, Config.instance.clientId) } }
    }

    override fun getMessagesForRoom(roomId: String): Single<List<ChatMessageViewModel>> {
        return messageRepository.getByRoom(roomId)
                .map { it.map { ChatMessageViewModel(it, Config.instance.clientId) } }
    }

    override fun getImageMessages(roomId: String): Single<List<ChatMessageViewModel>> {
        return messageRepository.getImageMessages(roomId)
                .map { it.map { ChatMessageViewModel(it, Config.instance.clientId) } }
    }

    /**
     * fetchErrorIfOccured turns the raw server response into either the message list or an error
     * on the Single.
     */
    override fun getChatHistory(roomId: String): Single<List<ChatMessageDbo>> {
        return ChatApiClient.getChatHistory(roomId)
                .flatMap { fetchErrorIfOccured(it) }
    }

    override fun getOnline(users: List<String>): Single<List<String>> {
        return ChatApiClient.getOnline(users)
                .flatMap { fetchErrorIfOccured(it) }
    }

    /**
     * Decodes the picked uri into a bitmap synchronously and hands it to the bitmap overload,
     * which recycles it.
     */
    override fun uploadImage(uri: Uri): Single<FileModelResponse> {
        val bitmap: Bitmap = ImagePicker.getFromFile(context, uri, false)
        return uploadImage(bitmap)
    }

    /**
     * Not part of the interface. sendVideo uses it to upload the thumbnail file as is.
     */
    fun uploadImage(file: File): Single<FileModelResponse> {
        return ChatApiClient.uploadImage(file)
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 70. The bitmap is recycled right
     * after compression, so callers must not draw or reuse it afterwards.
     */
    override fun uploadImage(bitmap: Bitmap): Single<FileModelResponse> {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos)
        val imageBytes = baos.toByteArray()
        bitmap.recycle()

        // Only the first ten characters of a random UUID are sent as the name. For example,
        // "3f2a9c1e-7b..." becomes "3f2a9c1e-7", including the hyphen at index 8.
        val fileName = UUID.randomUUID().toString()
        return ChatApiClient.uploadImageByteArray(imageBytes, fileName.take(10))
    }

    override fun uploadFile(file: File): Single<FileModelResponse> {
        return ChatApiClient.uploadFile(file)
    }

    override fun uploadAudio(file: File): Single<FileModelResponse> {
        return ChatApiClient.uploadAudio(file)
    }

    /**
     * The buffer is sized from file.length() cast to Int, and one read call fills it. If the file
     * cannot be opened or read, the error is printed and the array is still returned, with zero
     * bytes where nothing was read.
     */
    fun fileToBytes(file: File): ByteArray {
        val length = file.length()
        val bytes = ByteArray(length.toInt())
        try {
            val input = FileInputStream(file)
            input.read(bytes)

            var i = 0
            // Writes every byte to standard output as a character.
            while (i < bytes.size) {
                print(bytes[i].toChar())
                i++
            }
        } catch (ex: FileNotFoundException) {
            println("File Not Found.")
            ex.printStackTrace()
        } catch (ex: IOException) {
            println("Error Reading The File.")
            ex.printStackTrace()
        }
        return bytes
    }

    companion object {
        private const val TAG = "ChatInteractor"
    }
}
