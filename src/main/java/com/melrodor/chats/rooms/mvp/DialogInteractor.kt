/*
 * Declares the asynchronous room operations as RxJava Single or Completable results: loading room
 * view models, optionally for one client, creating a room with one or several opponents, removing
 * one and changing its image.
 */
package com.melrodor.chats.rooms.mvp

import com.melrodor.db.rooms.RoomDbo

import io.reactivex.Completable
import io.reactivex.Single

interface DialogInteractor {

    fun loadRooms(): Single<List<RoomViewModel>>
    fun loadRooms(clientId: String): Single<List<RoomViewModel>>
    fun createRoom(opponent: String, type: String, roomName: String?): Single<RoomDbo>
    fun createRoom(opponents: List<String>, type: String, roomName: String?): Single<RoomDbo>
    fun removeRoom(room: RoomViewModel): Completable

    fun updateRoomImage(room: RoomViewModel, newImage: String?): Single<RoomViewModel>
}
