/*
 * Exposes the chat backend as RxJava streams by forwarding each call to a single service built
 * from Config.CHAT_ENDPOINT. Most methods hand back the service's Single or Completable unchanged,
 * so nothing is sent until the caller subscribes. A few fill in fixed values on the way: the
 * client id, page size, platform name, comma-joined user ids or multipart file parts. The token
 * comes from Config.instance.userToken through ConfigTokenProvider.
 */
package com.melrodor.network

import com.zaldavio.kutility.network.ServiceGenerator
import com.zaldavio.kutility.network.TokenProvider
import com.melrodor.base.Config
import com.melrodor.db.RoomType
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.network.requests.GetOnlineRequestBody
import com.melrodor.network.response.FileModelResponse
import com.melrodor.network.response.GetChatHistoryResponse
import com.melrodor.network.response.GetOnlineResponse
import com.melrodor.network.response.GetRoomsResponse
import com.melrodor.network.response.SimpleBaseResponse
import com.melrodor.network.response.UserLastOnlineResponse
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * As a Kotlin object, this is built on first access, and chatApi is built with it, so
 * Config.CHAT_ENDPOINT must be ready before any call.
 */
object ChatApiClient {

    /**
     * Has no backing field: each read of token goes back to Config.instance.userToken, so a later
     * change there is seen without rebuilding chatApi.
     */
    class ConfigTokenProvider: TokenProvider {

        override val token: String?
            get() = Config.instance.userToken
    }

    /**
     * Built once and shared by every method below.
     */
    private val chatApi = ServiceGenerator(Config.CHAT_ENDPOINT, ConfigTokenProvider())
        .createService(ChatApi::class.java)

    fun getAllRooms(clientId: String): Single<GetRoomsResponse> {
        return chatApi.getRooms(clientId)
    }

    fun getAllRoomsFull(clientId: String): Single<GetRoomsResponse> {
        return chatApi.getRoomsFull(clientId)
    }

    fun getFullRoomsCache(clientId: String): Single<GetRoomsResponse> {
        return chatApi.getRoomsFullCache(clientId)
    }

    fun banRoom(roomId: String): Single<SimpleBaseResponse> {
        return chatApi.banRoom(roomId)
    }

    fun unbanRoom(roomId: String): Single<SimpleBaseResponse> {
        return chatApi.unbanRoom(roomId)
    }

    fun getImageMessages(roomId: String): Single<List<ChatMessageDbo>> {
        return chatApi.imageMessages(roomId)
    }

    fun getOnline(users: List<String>): Single<GetOnlineResponse> {
        return chatApi.getOnline(GetOnlineRequestBody(users))
    }

    fun getChatHistory(roomId: String): Single<GetChatHistoryResponse> {

        // Asks for a fixed 100 messages and attaches the client id from Config, not one passed by
        // the caller.
        return chatApi.getLastChatMessages(
            roomId,
            100,
            Config.instance.clientId
        )
    }

    fun getNewMessagesForRoom(roomId: String, tsFrom: Long): Single<List<ChatMessageDbo>> {
        return chatApi.getNewMessages(roomId, tsFrom)
    }

    /**
     * A null or empty users list gives a failed Single ("no opponents") without any request.
     * Otherwise the ids are sent as one comma-joined string and the room image as null.
     */
    fun createRoom(
        roomId: String,
        users: List<String>?,
        roomName: String = "android_room",
        roomType: String = RoomType.PRIVATE
    ): Single<RoomDbo> {
        return if (!users.isNullOrEmpty()) {

            var joinedUsers = ""
            // For ["a","b"] this builds "a,b,", and the next line trims it to "a,b".
            users.forEach { joinedUsers += "$it," }
            joinedUsers = joinedUsers.dropLast(1)
            chatApi.createRoomV2(roomId, roomName, null, joinedUsers, roomType)
        } else {
            Single.error(IllegalStateException("no opponents"))
        }
    }

    fun updateRoom(
        roomId: String,
        users: List<String>,
        roomName: String,
        roomImage: String?
    ): Single<RoomDbo> {
        // Same joining as createRoom, but with no empty check: an empty list sends "" as the users
        // value.
        var joinedUsers = ""
        users.forEach { joinedUsers += "$it," }
        joinedUsers = joinedUsers.dropLast(1)
        return chatApi.updateRoom(roomId, roomName, roomImage, joinedUsers)
    }

    fun getLastOnline(clientId: String): Single<UserLastOnlineResponse> {
        return chatApi.getLastOnline(clientId)
    }

    fun deleteRoom(clientId: String, roomId: String): Single<SimpleBaseResponse> {
        return chatApi.deleteRoom(clientId, roomId)
    }

    fun deattachRoom(roomId: String): Completable {
        return chatApi.deattachRoom(roomId)
    }

    fun leaveRoom(roomId: String): Completable {
        return chatApi.leaveRoom(roomId)
    }

    /**
     * Registers the token with the platform fixed to "android".
     */
    fun sendPush(token: String, userId: String): Single<SimpleBaseResponse> {
        return chatApi.registerPush(token, "android", userId)
    }

    fun uploadImage(file: File): Single<FileModelResponse> {
        val filePart = MultipartBody.Part.createFormData(
            "myfiles", file.name,
            RequestBody.create(
                okhttp3.MediaType.parse("image/*"),
                file
            )
        )
        return chatApi.uploadImage(filePart)
    }

    fun uploadImageByteArray(bytes: ByteArray, fileName: String): Single<FileModelResponse> {
        val filePart = MultipartBody.Part.createFormData(
            "myfiles", fileName,
            RequestBody.create(
                okhttp3.MediaType.parse("image/*"),
                bytes
            )
        )
        return chatApi.uploadImage(filePart)
    }

    fun uploadFile(file: File): Single<FileModelResponse> {
        // Uses the same upload endpoint as images, with only the media type changed to
        // multipart/mixed.
        val filePart = MultipartBody.Part.createFormData(
            "myfiles", file.name,
            RequestBody.create(
                okhttp3.MediaType.parse("multipart/mixed"),
                file
            )
        )
        return chatApi.uploadImage(filePart)
    }

    fun uploadAudio(file: File): Single<FileModelResponse> {
        val filePart = MultipartBody.Part.createFormData(
            "myfiles", file.name,
            RequestBody.create(
                okhttp3.MediaType.parse("audio/mp3"),
                file
            )
        )
        // Extra form field "binary" with value "1", sent together with the audio part.
        val binaryPart = MultipartBody.Part.createFormData("binary", "1")

        return chatApi.uploadAudio(filePart, binaryPart)
    }

    fun setRoomMessagesStatus(
        roomId: String,
        status: String,
        ts: Long
    ): Single<Boolean> {

        // Emits true when the response is non-empty and false when it is empty.
        return chatApi.setRoomMessageStatus(roomId, status, ts, Config.instance.clientId)
            .map { response ->
                response.isNotEmpty()
            }
    }

    fun getGoogleStaticMapImage(center: String): Single<String> {
        // The same center string is used as the map center and as the marker, at zoom 16 and size
        // 320x200.
        return chatApi.getGoogleStaticMapImage(
            center = center,
            zoom = 16,
            size = "320x200",
            markers = center,
            key = "YOUR_GOOGLE_MAPS_API_KEY"
        )
    }
}
