/*
 * Converts a RoomDbo into a RoomViewModel, naming private rooms after the other member's local
 * contact, either directly in map or lazily through mapObservable.
 */
package com.melrodor.chats.rooms.mvp

import com.zaldavio.kutility.log.L
import com.melrodor.base.Config
import com.melrodor.db.RoomType
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.db.rooms.RoomDbo

import io.reactivex.Single

import java.util.concurrent.Callable

object RoomToRoomViewModelMapper {

    fun map(room: RoomDbo): RoomViewModel {
        return RoomViewModel(room.id).apply {
            // every member of the room except the current client
            users = room.users?.map {
                it.id
            }?.filter {
                // If room.users is null, users stays null rather than empty.
                it != Config.instance.clientId
            }
            avatar = room.image
            unread = room.unread
            type = room.type

            if (type == RoomType.PRIVATE) {
                // A private room whose users are only the current client filters to an empty list,
                // so firstOrNull gives null and the else branch runs.
                val firstUserId = users?.firstOrNull()
                if (firstUserId != null) {
                    val contact = Config.instance.contactUtils.resolveContactLocalBlocking(firstUserId)
                    roomName = extractUserName(contact, room)
                    // A contact avatar, when present, overrides the room.image set above.
                    contact?.avatar?.let {
                        avatar = it
                    }
                } else {
                    L.e("RoomMapper", "Room ${room.id} contains only one user - YOU")
                    roomName = room.name
                }
            } else {
                roomName = room.name
            }

            lastMessage = room.lastMessage
        }
    }

    fun mapObservable(room: RoomDbo): Single<RoomViewModel> {
        // fromCallable defers map until subscription, so the contact lookup runs on the
        // subscribing thread and any exception reaches onError.
        return Single.fromCallable(MapCallable(room))
    }

    private fun extractUserName(contact: LocalContactDbo?, room: RoomDbo): String {
        // Falls back from contact name to phone to room name, ending at an empty string when all
        // are null.
        return contact?.name ?: (contact?.phone ?: (room.name ?: ""))
    }

    class MapCallable(private val room: RoomDbo) : Callable<RoomViewModel> {
        override fun call(): RoomViewModel {
            return map(room)
        }
    }

}
