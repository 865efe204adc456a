// Server stand-in (not part of the app): the chat server's rooms, messages and presence.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** A chat room; members are client ids, the owner among them. */
class ChatRoom(val id: String, var name: String, var image: String?, val type: String, val owner: String, val members: MutableList<String>) {
    val banned = HashSet<String>()
}

/** A chat message as stored: who got it (delivered), who saw it (read), who deleted it for themselves. */
class ChatMessage(
    val id: String, val roomId: String, val userId: String, val text: String, val type: String, val createdAt: Long,
    val attachments: JsonElement
) {
    val delivered = HashSet<String>()
    val read = HashSet<String>()
    val hiddenFor = HashSet<String>()
}

/**
 * The chat data, part of the backend's Store. Methods lock this object. What a client must be told
 * goes to [deliver] (client id, socket event, payload: a JSON string, or the bare client id of
 * on_left), which the socket side sends to that client's sockets.
 *
 * The runner drives a second user with the same methods the socket uses: [send] a message, [typing],
 * [setOnline], [read] a room; [createRoom] makes a room between users.
 */
class ChatStore(val store: Store) {
    private val gson = Gson()
    private val rooms = LinkedHashMap<String, ChatRoom>()
    private val messages = ArrayList<ChatMessage>()
    private val sessions = HashMap<String, Int>()
    private val lastSeen = HashMap<String, Long>()

    @Volatile var deliver: (String, String, String) -> Unit = { _, _, _ -> }

    private fun tell(userIds: Collection<String>, event: String, payload: Any) {
        val text = payload as? String ?: gson.toJson(payload)
        userIds.forEach { deliver(it, event, text) }
    }

    @Synchronized fun room(id: String): ChatRoom? = rooms[id]

    @Synchronized fun roomsOf(userId: String): List<ChatRoom> = rooms.values.filter { userId in it.members }

    @Synchronized fun messages(roomId: String, userId: String? = null): List<ChatMessage> =
        messages.filter { it.roomId == roomId && userId !in it.hiddenFor }

    /** A room of owner and users (the owner added); the other members are told with attach_room. */
    @Synchronized fun createRoom(ownerId: String, users: List<String>, name: String, type: String,
                                 id: String = UUID.randomUUID().toString(), image: String? = null): ChatRoom {
        rooms[id]?.let { return it }
        val room = ChatRoom(id, name, image, type, ownerId, (listOf(ownerId) + users).distinct().toMutableList())
        rooms[id] = room
        tell(room.members - ownerId, "attach_room", attachModel(room))
        return room
    }

    /** New name, image and members (users and the one who asks); new members are told with attach_room. */
    @Synchronized fun updateRoom(userId: String, roomId: String, name: String?, image: String?, users: List<String>): ChatRoom? {
        val room = rooms[roomId]?.takeIf { userId in it.members } ?: return null
        name?.let { room.name = it }
        image?.let { room.image = it }
        val added = (listOf(userId) + users).distinct() - room.members
        room.members.retainAll(users + userId)
        room.members += added
        tell(added, "attach_room", attachModel(room))
        return room
    }

    private fun attachModel(room: ChatRoom) =
        mapOf("room_id" to room.id, "owner" to room.owner, "room_name" to room.name, "users" to room.members, "type" to room.type)

    /** The client leaves the room (deattach, leave); false when not a member. */
    @Synchronized fun removeMember(roomId: String, userId: String): Boolean = rooms[roomId]?.members?.remove(userId) == true

    /** The room and its messages are gone; only a member may delete it. */
    @Synchronized fun deleteRoom(roomId: String, userId: String): Boolean {
        if (rooms[roomId]?.members?.contains(userId) != true) return false
        rooms.remove(roomId)
        messages.removeAll { it.roomId == roomId }
        return true
    }

    @Synchronized fun ban(roomId: String, userId: String, banned: Boolean): Boolean {
        val room = rooms[roomId] ?: return false
        if (banned) room.banned += userId else room.banned -= userId
        return true
    }

    /** A member's message, stamped now and relayed with on_message to the other members; null when not a member. */
    @Synchronized fun send(userId: String, roomId: String, text: String, type: String = "text",
                           attachments: JsonElement = JsonArray(), id: String = UUID.randomUUID().toString()): ChatMessage? {
        val room = rooms[roomId]?.takeIf { userId in it.members } ?: return null
        messages.firstOrNull { it.id == id }?.let { return it }
        val message = ChatMessage(id, roomId, userId, text, type, System.currentTimeMillis(), attachments)
        messages += message
        tell(room.members - userId - room.banned, "on_message", messageJson(message))
        return message
    }

    /** The status the sender sees: read or delivered once every other member has read or got it, else none. */
    @Synchronized fun status(message: ChatMessage): String {
        val others = rooms[message.roomId]?.members.orEmpty() - message.userId
        return when {
            others.isEmpty() -> "none"
            message.read.containsAll(others) -> "read"
            (message.delivered + message.read).containsAll(others) -> "delivered"
            else -> "none"
        }
    }

    /** userId got ("delivered") or saw ("read") these messages of others; senders whose status changes get message_change. */
    @Synchronized fun mark(userId: String, ids: Collection<String>, status: String) {
        for (message in messages.filter { it.id in ids && it.userId != userId }) {
            if (rooms[message.roomId]?.members?.contains(userId) != true) continue
            val before = status(message)
            if (status == "read") message.read += userId else if (status == "delivered") message.delivered += userId
            val after = status(message)
            if (after != before) tell(listOf(message.userId), "message_change", messageJson(message))
        }
    }

    /** mark for the messages of others in the room created up to ts; gives their ids. */
    @Synchronized fun markRoom(userId: String, roomId: String, status: String, ts: Long): List<String> {
        val ids = messages(roomId, userId).filter { it.userId != userId && it.createdAt <= ts }.map { it.id }
        mark(userId, ids, status)
        return ids
    }

    /** userId has seen every message in the room. */
    fun read(userId: String, roomId: String): List<String> = markRoom(userId, roomId, "read", Long.MAX_VALUE)

    /** For everyone (the sender only; the members get delete_message) or for userId alone. */
    @Synchronized fun delete(userId: String, messageId: String, all: Boolean) {
        val message = messages.firstOrNull { it.id == messageId } ?: return
        if (!all) {
            message.hiddenFor += userId
        } else if (message.userId == userId) {
            messages.remove(message)
            val model = mapOf("message_id" to message.id, "room_id" to message.roomId, "user_id" to (userId.toIntOrNull() ?: 0))
            tell(rooms[message.roomId]?.members.orEmpty() - userId, "delete_message", model)
        }
    }

    /** on_typing / stop_typing to the room's other members. */
    @Synchronized fun typing(userId: String, roomId: String, typing: Boolean) {
        val room = rooms[roomId]?.takeIf { userId in it.members } ?: return
        tell(room.members - userId, if (typing) "on_typing" else "stop_typing", mapOf("user_id" to userId, "room_id" to roomId))
    }

    private fun peers(userId: String): List<String> = roomsOf(userId).flatMap { it.members }.distinct() - userId

    @Synchronized fun isOnline(userId: String): Boolean = (sessions[userId] ?: 0) > 0

    /**
     * A socket of userId joined (online) or left. The first one in tells the peers with on_joined and
     * the client which peers are online; the last one out tells the peers with on_left.
     */
    @Synchronized fun setOnline(userId: String, online: Boolean) {
        val count = (sessions[userId] ?: 0) + if (online) 1 else -1
        sessions[userId] = maxOf(count, 0)
        if (online && count == 1) {
            tell(peers(userId), "on_joined", mapOf("numUsers" to sessions.count { it.value > 0 }, "username" to userId))
            peers(userId).filter(::isOnline).forEach { tell(listOf(userId), "on_joined", mapOf("numUsers" to 0, "username" to it)) }
        } else if (!online && count == 0) {
            lastSeen[userId] = System.currentTimeMillis()
            tell(peers(userId), "on_left", userId)
        }
    }

    /** The reply to on_join: the client's rooms with their unread counts. */
    @Synchronized fun joinReply(userId: String) = mapOf("rooms" to roomsOf(userId).map {
        mapOf("room_id" to it.id, "room_name" to it.name, "users" to it.members.mapNotNull(String::toIntOrNull),
            "type" to it.type, "unread" to unread(it, userId))
    })

    @Synchronized fun unread(room: ChatRoom, userId: String): Int =
        messages(room.id, userId).count { it.userId != userId && userId !in it.read }

    @Synchronized fun lastOnline(userId: String): Map<String, Any> {
        val online = isOnline(userId)
        val seen = if (online) System.currentTimeMillis() else lastSeen[userId] ?: 0L
        return mapOf(
            "seconds" to if (seen == 0L) 0L else (System.currentTimeMillis() - seen) / 1000, "is_online" to online,
            "last_time_string" to if (seen == 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(seen)),
            "last_join_timestamp" to seen
        )
    }

    @Synchronized fun messageJson(m: ChatMessage) = mapOf(
        "message_id" to m.id, "message" to m.text, "room_id" to m.roomId, "created_at" to m.createdAt,
        "modified_at" to m.createdAt, "type" to m.type, "user_id" to m.userId, "status" to status(m), "sent" to true,
        "attachments" to m.attachments, "isDeleted" to 0
    )

    /** A room as RoomDbo reads it, for userId; full adds the members and the last message. */
    @Synchronized fun roomJson(room: ChatRoom, userId: String, full: Boolean = true): Map<String, Any?> {
        val base = mapOf(
            "room_id" to room.id, "image" to room.image, "owner" to room.owner, "room_name" to room.name,
            "type" to room.type, "description" to "", "unread" to unread(room, userId)
        )
        if (!full) return base
        val users = room.members.mapNotNull { store.user(it) }.map {
            mapOf("id" to it.id, "firstName" to it.firstName, "lastName" to it.lastName, "phone" to it.phone, "logoPath" to it.logo, "email" to it.email)
        }
        return base + mapOf("users" to users, "last_message" to messages(room.id, userId).lastOrNull()?.let(::messageJson))
    }

    fun json(value: Any?): String = gson.toJson(value)
}
