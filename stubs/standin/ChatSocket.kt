// Server stand-in (not part of the app): the chat server's socket.io events.
package standin

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.SocketIOServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

/**
 * The socket.io side of the chat (default namespace). Payloads both ways are JSON strings. A socket
 * is nobody until on_join gives a known token; then it joins the room "user:<client id>", where
 * ChatStore's events for that client are sent.
 */
object ChatSocket {
    private const val USER = "user"

    fun attach(server: SocketIOServer, store: Store) {
        val chat = store.chat
        chat.deliver = { userId, event, payload -> server.getRoomOperations("user:$userId").sendEvent(event, payload) }

        fun on(event: String, handle: (String, JsonObject, AckRequest) -> Unit) =
            server.addEventListener(event, String::class.java) { client, data, ack ->
                val userId = client.get<String>(USER)
                if (userId == null) System.err.println("StandInServer: $event before on_join")
                else handle(userId, JsonParser.parseString(data).asJsonObject, ack)
            }

        fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

        server.addEventListener("on_join", String::class.java) { client, data, ack ->
            val user = store.userByToken(JsonParser.parseString(data).asJsonObject.text("token"))
            when {
                user == null -> ack.sendAckData(chat.json(mapOf("success" to 0, "message" to "unauthorized")))
                else -> {
                    if (client.get<String>(USER) == null) {
                        client.set(USER, user.id)
                        client.joinRoom("user:${user.id}")
                        chat.setOnline(user.id, true)
                    }
                    ack.sendAckData(chat.json(chat.joinReply(user.id)))
                }
            }
        }
        server.addDisconnectListener { client -> client.get<String>(USER)?.let { chat.setOnline(it, false) } }

        on("on_message") { userId, json, ack ->
            val message = chat.send(
                userId, json.text("room_id").orEmpty(), json.text("message").orEmpty(), json.text("type") ?: "text",
                json.get("attachments")?.takeIf { it.isJsonArray } ?: JsonArray(), json.text("message_id") ?: UUID.randomUUID().toString()
            )
            // An ack without data tells the app the message was not taken.
            if (message == null) ack.sendAckData() else ack.sendAckData(chat.json(chat.messageJson(message)))
        }
        on("message_status") { userId, json, _ ->
            chat.mark(userId, json.getAsJsonArray("messages")?.map { it.asString }.orEmpty(), json.text("status").orEmpty())
        }
        on("message_status_ts") { userId, json, _ ->
            chat.markRoom(userId, json.text("room_id").orEmpty(), json.text("status").orEmpty(), json.get("timestamp")?.asLong ?: 0L)
        }
        on("delete_message") { userId, json, _ -> chat.delete(userId, json.text("message_id").orEmpty(), json.text("all") == "true") }
        on("on_typing") { userId, json, ack -> chat.typing(userId, json.text("room_id").orEmpty(), true); ack.sendAckData() }
        on("stop_typing") { userId, json, ack -> chat.typing(userId, json.text("room_id").orEmpty(), false); ack.sendAckData() }
        on("update_room") { userId, json, ack ->
            val room = chat.updateRoom(userId, json.text("room_id").orEmpty(), null, null, json.getAsJsonArray("users")?.map { it.asString }.orEmpty())
            ack.sendAckData(chat.json(mapOf("success" to if (room == null) 0 else 1, "request_id" to json.text("request_id"))))
        }
    }
}
