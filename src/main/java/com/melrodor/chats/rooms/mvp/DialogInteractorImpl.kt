/*
 * Keeps chat rooms in step between the server API and the local repositories, and hands presenters
 * Rx streams. Removing a room or changing its image writes locally first and only then calls the
 * server. Creating a room asks the server first and then inserts its answer locally. Loading
 * fetches the remote list and saves each member as a contact. It then deletes local rooms missing
 * from that list, inserts the rest, and returns only rooms that have a last message.
 */
package com.melrodor.chats.rooms.mvp

import com.zaldavio.kutility.log.L
import com.melrodor.base.Config
import com.melrodor.db.RoomType
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.network.ChatApiClient
import com.melrodor.network.fetchErrorIfOccured
import com.melrodor.network.response.GetRoomsResponse
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.RoomRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class DialogInteractorImpl @Inject constructor(
        private val roomsRepository: RoomRepository,
        private val contactsRepository: ContactsRepository) : DialogInteractor {

    /**
     * Read once at construction, so a later change to the client id is not seen here, while
     * removeRoom's fallback branch reads it live.
     */
    private val userId = Config.instance.clientId

    override fun removeRoom(room: RoomViewModel): Completable {
        // The server call is chosen by room type: private rooms are detached, group rooms are
        // left, and any other type is deleted for this client.
        val remoteDelete = room.type.let { type ->
            when (type) {
                RoomType.PRIVATE -> ChatApiClient.deattachRoom(room.roomId)
                RoomType.GROUP -> ChatApiClient.leaveRoom(room.roomId)
                else -> ChatApiClient.deleteRoom(Config.instance.clientId, room.roomId).toCompletable()
            }
        }

        // The local delete runs first; if it fails the error is logged and passed on, so the
        // server call is never subscribed.
        return roomsRepository.deleteById(room.roomId)
                .doOnError { L.i("DialogInteractor", "Failed to Remove Room") }
                .flatMapCompletable { remoteDelete }
    }

    override fun createRoom(opponent: String, type: String, roomName: String?): Single<RoomDbo> {
        // Reuses a stored dialog with this opponent and type. When the lookup gives nothing,
        // toSingle fails and the error path creates a room on the server with a fresh id, named
        // "private_room" when no name is given. Either result is then inserted locally.
        return roomsRepository.getDialog(opponent, type)
                .toSingle()
                .onErrorResumeNext { ChatApiClient.createRoom(roomsRepository.generateRoomId(), listOf(opponent), roomName
                        ?: "private_room", type) }
                .flatMap { roomsRepository.insert(it) }
    }

    override fun createRoom(opponents: List<String>, type: String, roomName: String?): Single<RoomDbo> {
        // Only a one-person list can reuse an existing dialog; longer or empty lists always create
        // a new server room.
        return if (opponents.size == 1)
            createRoom(opponents[0], type, roomName)
        else
            ChatApiClient.createRoom(roomsRepository.generateRoomId(), opponents, roomName
                    ?: "private_room", type)
                    .flatMap { roomsRepository.insert(it) }
    }

    override fun updateRoomImage(room: RoomViewModel, newImage: String?): Single<RoomViewModel> {
        // A null image is stored locally as an empty string but sent to the server as null;
        // missing users and name are sent as empty values.
        return roomsRepository.updateLogo(room.roomId, newImage ?: "")
                .flatMap { ChatApiClient.updateRoom(room.roomId, room.users ?: listOf(), room.roomName ?: "", newImage) }
                .doAfterSuccess { ChatApiClient.getAllRoomsFull(userId) }
                .map(RoomToRoomViewModelMapper::map)
    }

    override fun loadRooms(): Single<List<RoomViewModel>> {
        return loadRooms(userId)
    }


    override fun loadRooms(clientId: String): Single<List<RoomViewModel>> =
            getRooms(clientId)
                    .doOnSuccess {
                        // Every member of every remote room is saved as a local contact before
                        // stale rooms are pruned.
                        for (groupRoom in it)
                            groupRoom.users?.forEach { contactsRepository.update(it.toLocalContact()) }
                    }
                    .flatMap { removeRooms(it).firstOrError() }
                    .flatMap { roomsRepository.insert(it) }
                    .map { it.filter { it.lastMessage != null } }
                    .map { it.map(RoomToRoomViewModelMapper::map) }

    /**
     * Deletes the stale local rooms, then the result selector drops the delete output and emits
     * the list to persist; loadRooms takes the first emission.
     */
    private fun removeRooms(remoteRooms: List<RoomDbo>): Observable<List<RoomDbo>> {
        return splitRooms(remoteRooms)
                .toObservable()
                .flatMap({ (roomsToDelete: List<RoomDbo>) ->
                    roomsRepository.deleteList(roomsToDelete).toObservable()
                }, { (_, roomsToPersist), _ -> roomsToPersist })
    }

    // first: local rooms missing from the remote list; second: remote rooms to persist
    private fun splitRooms(remoteRooms: List<RoomDbo>): Single<Pair<List<RoomDbo>, List<RoomDbo>>> {
        // Rooms are compared by equality: with local [A, B] and remote [B, C], the first list is
        // [A] and the second is [B, C].
        return roomsRepository.getAll()
                .map { local ->
                    val (localRooms, remoteRoomsToPersist) = local.filter { it !in remoteRooms } to
                            remoteRooms.minus(local.filter { it !in remoteRooms })
                    Pair(localRooms, remoteRoomsToPersist)
                }
    }

    private fun getRoomsApiMethod(clientId: String): Single<GetRoomsResponse> {
        return ChatApiClient.getFullRoomsCache(clientId)
                .flatMap { response ->
                    response.result?.let {
                        // A null or empty cached result falls back to fetching the full room list
                        // from the server.
                        if (it.isEmpty()) {
                            ChatApiClient.getAllRoomsFull(clientId)
                        } else {
                            Single.just(response)
                        }
                    } ?: ChatApiClient.getAllRoomsFull(clientId)
                }
    }

    /**
     * Rooms whose users list is null are dropped here, so they are never stored or shown.
     */
    private fun getRooms(clientId: String): Single<List<RoomDbo>> {
        return getRoomsApiMethod(clientId)
                .flatMap { it.fetchErrorIfOccured() }
                .map { it.filter { it.users != null } }
    }
}
