package com.melrodor.network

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
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * REST API of the chat server, relative to Config.CHAT_ENDPOINT (the server address plus "api/").
 * Every request carries the user's token as "Authorization: Bearer <token>" (ServiceGenerator).
 * Bodies are JSON unless marked form (application/x-www-form-urlencoded) or multipart; a form
 * field given as null is left out of the request.
 *
 * | Method | Path | Parameters | Reply |
 * |---|---|---|---|
 * | GET | rooms | query client_id | GetRoomsResponse: rooms of the client, without last messages |
 * | GET | rooms/full | query client_id | GetRoomsResponse: rooms with users and last_message |
 * | GET | rooms/full/cache | query client_id | GetRoomsResponse: the same from the server's cache; may be empty |
 * | POST | rooms | form room_id, room_name, image, users (ids joined by ","), type | RoomDbo: the created room |
 * | POST | rooms/{room_id} | form room_name, image, users (ids joined by ",") | RoomDbo: the updated room |
 * | DELETE | rooms/{room_id} | query client_id | SimpleBaseResponse |
 * | POST | rooms/{room_id}/deattach | - | empty (2xx): the client leaves a private room |
 * | POST | rooms/{room_id}/leave | - | empty (2xx): the client leaves a group room |
 * | POST | rooms/{room_id}/ban | - | SimpleBaseResponse: the client blocks the room |
 * | POST | rooms/{room_id}/unban | - | SimpleBaseResponse |
 * | GET | rooms/{room_id}/messages | query limit, client_id | GetChatHistoryResponse: the newest `limit` messages |
 * | GET | rooms/{room_id}/messages/new | query ts_from | list of ChatMessageDbo created after ts_from (ms) |
 * | GET | rooms/{room_id}/images | - | list of ChatMessageDbo of type "image" |
 * | POST | rooms/{room_id}/status | form status, ts, client_id | list of the ids of the messages, not sent by client_id and created up to ts (ms), that now have status |
 * | POST | users/online | JSON GetOnlineRequestBody {"users": [ids]} | GetOnlineResponse: the ids among them that are online |
 * | GET | users/{client_id}/last_online | - | UserLastOnlineResponse |
 * | POST | push/register | form token, platform ("android"), user_id | SimpleBaseResponse |
 * | POST | upload | multipart: file part "myfiles" and, for audio, field "binary" = "1" | FileModelResponse: urls of the stored file and its thumbnail |
 * | GET | maps/static | query center, zoom, size, markers, key | a JSON string: the url of a static map image |
 *
 * Reply shapes: SimpleBaseResponse {"success": 1}; the array replies {"id", "success", "result": [...]}
 * with the id of com.melrodor.network.MethodName; UserLastOnlineResponse {"success", "result": {...}}.
 */
interface ChatApi {

    @GET("rooms")
    fun getRooms(@Query("client_id") clientId: String): Single<GetRoomsResponse>

    @GET("rooms/full")
    fun getRoomsFull(@Query("client_id") clientId: String): Single<GetRoomsResponse>

    @GET("rooms/full/cache")
    fun getRoomsFullCache(@Query("client_id") clientId: String): Single<GetRoomsResponse>

    @POST("rooms/{room_id}/ban")
    fun banRoom(@Path("room_id") roomId: String): Single<SimpleBaseResponse>

    @POST("rooms/{room_id}/unban")
    fun unbanRoom(@Path("room_id") roomId: String): Single<SimpleBaseResponse>

    @GET("rooms/{room_id}/images")
    fun imageMessages(@Path("room_id") roomId: String): Single<List<ChatMessageDbo>>

    @POST("users/online")
    fun getOnline(@Body body: GetOnlineRequestBody): Single<GetOnlineResponse>

    @GET("rooms/{room_id}/messages")
    fun getLastChatMessages(
        @Path("room_id") roomId: String,
        @Query("limit") limit: Int,
        @Query("client_id") clientId: String
    ): Single<GetChatHistoryResponse>

    @GET("rooms/{room_id}/messages/new")
    fun getNewMessages(
        @Path("room_id") roomId: String,
        @Query("ts_from") tsFrom: Long
    ): Single<List<ChatMessageDbo>>

    @FormUrlEncoded
    @POST("rooms")
    fun createRoomV2(
        @Field("room_id") roomId: String,
        @Field("room_name") roomName: String,
        @Field("image") image: String?,
        @Field("users") users: String,
        @Field("type") type: String
    ): Single<RoomDbo>

    @FormUrlEncoded
    @POST("rooms/{room_id}")
    fun updateRoom(
        @Path("room_id") roomId: String,
        @Field("room_name") roomName: String,
        @Field("image") image: String?,
        @Field("users") users: String
    ): Single<RoomDbo>

    @GET("users/{client_id}/last_online")
    fun getLastOnline(@Path("client_id") clientId: String): Single<UserLastOnlineResponse>

    @DELETE("rooms/{room_id}")
    fun deleteRoom(
        @Query("client_id") clientId: String,
        @Path("room_id") roomId: String
    ): Single<SimpleBaseResponse>

    @POST("rooms/{room_id}/deattach")
    fun deattachRoom(@Path("room_id") roomId: String): Completable

    @POST("rooms/{room_id}/leave")
    fun leaveRoom(@Path("room_id") roomId: String): Completable

    @FormUrlEncoded
    @POST("push/register")
    fun registerPush(
        @Field("token") token: String,
        @Field("platform") platform: String,
        @Field("user_id") userId: String
    ): Single<SimpleBaseResponse>

    @Multipart
    @POST("upload")
    fun uploadImage(@Part file: MultipartBody.Part): Single<FileModelResponse>

    @Multipart
    @POST("upload")
    fun uploadAudio(
        @Part file: MultipartBody.Part,
        @Part binary: MultipartBody.Part
    ): Single<FileModelResponse>

    @FormUrlEncoded
    @POST("rooms/{room_id}/status")
    fun setRoomMessageStatus(
        @Path("room_id") roomId: String,
        @Field("status") status: String,
        @Field("ts") ts: Long,
        @Field("client_id") clientId: String
    ): Single<List<String>>

    @GET("maps/static")
    fun getGoogleStaticMapImage(
        @Query("center") center: String,
        @Query("zoom") zoom: Int,
        @Query("size") size: String,
        @Query("markers") markers: String,
        @Query("key") key: String
    ): Single<String>
}
