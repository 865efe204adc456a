// Server stand-in (not part of the app): the chat server's REST calls (ChatApi).
package standin

/**
 * ChatApi's routes under api/ (its KDoc lists them), over the store's ChatStore. Every call needs
 * the token of a client (401 otherwise); a room's calls need a member (404 otherwise). The upload
 * route is the backend's (Backend.kt).
 */
object ChatRoutes {
    fun routes(store: Store): List<Route> {
        val chat = store.chat
        fun authorized(request: Request, handle: (User) -> Response): Response =
            store.userByToken(request.token)?.let(handle) ?: Response.error(401, "unauthorized")

        fun member(request: Request, params: Map<String, String>, handle: (User, ChatRoom) -> Response) = authorized(request) { user ->
            chat.room(params.getValue("room_id"))?.takeIf { user.id in it.members }?.let { handle(user, it) }
                ?: Response.error(404, "no such room")
        }

        fun rooms(request: Request, full: Boolean) = authorized(request) { user ->
            val clientId = request.query["client_id"] ?: user.id
            Response.json(mapOf("id" to "21", "success" to 1, "result" to chat.roomsOf(clientId).map { chat.roomJson(it, clientId, full) }))
        }

        fun users(request: Request): List<String> = request.form["users"].orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }

        val ok = mapOf("success" to 1)
        return listOf(
            Route("GET", "api/rooms") { r, _ -> rooms(r, false) },
            Route("GET", "api/rooms/full") { r, _ -> rooms(r, true) },
            Route("GET", "api/rooms/full/cache") { r, _ -> rooms(r, true) },
            Route("POST", "api/rooms") { r, _ ->
                authorized(r) { user ->
                    val type = r.form["type"] ?: "privateRoom"
                    if (users(r).isEmpty()) Response.error(400, "no users")
                    else Response.json(chat.roomJson(chat.createRoom(user.id, users(r), r.form["room_name"].orEmpty(), type,
                        r.form["room_id"] ?: java.util.UUID.randomUUID().toString(), r.form["image"]), user.id))
                }
            },
            Route("POST", "api/rooms/{room_id}") { r, p ->
                member(r, p) { user, room ->
                    Response.json(chat.updateRoom(user.id, room.id, r.form["room_name"], r.form["image"], users(r))?.let { chat.roomJson(it, user.id) })
                }
            },
            Route("DELETE", "api/rooms/{room_id}") { r, p ->
                member(r, p) { user, room -> Response.json(mapOf("success" to if (chat.deleteRoom(room.id, r.query["client_id"] ?: user.id)) 1 else 0)) }
            },
            Route("POST", "api/rooms/{room_id}/deattach") { r, p -> member(r, p) { user, room -> chat.removeMember(room.id, user.id); Response.empty() } },
            Route("POST", "api/rooms/{room_id}/leave") { r, p -> member(r, p) { user, room -> chat.removeMember(room.id, user.id); Response.empty() } },
            Route("POST", "api/rooms/{room_id}/ban") { r, p -> member(r, p) { user, room -> chat.ban(room.id, user.id, true); Response.json(ok) } },
            Route("POST", "api/rooms/{room_id}/unban") { r, p -> member(r, p) { user, room -> chat.ban(room.id, user.id, false); Response.json(ok) } },
            Route("GET", "api/rooms/{room_id}/messages") { r, p ->
                member(r, p) { user, room ->
                    val limit = r.query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
                    val result = chat.messages(room.id, r.query["client_id"] ?: user.id).takeLast(limit).map(chat::messageJson)
                    Response.json(mapOf("id" to "22", "success" to 1, "result" to result))
                }
            },
            Route("GET", "api/rooms/{room_id}/messages/new") { r, p ->
                member(r, p) { user, room ->
                    val from = r.query["ts_from"]?.toLongOrNull() ?: 0L
                    Response.json(chat.messages(room.id, user.id).filter { it.createdAt > from }.map(chat::messageJson))
                }
            },
            Route("GET", "api/rooms/{room_id}/images") { r, p ->
                member(r, p) { user, room -> Response.json(chat.messages(room.id, user.id).filter { it.type == "image" }.map(chat::messageJson)) }
            },
            Route("POST", "api/rooms/{room_id}/status") { r, p ->
                member(r, p) { user, room ->
                    Response.json(chat.markRoom(r.form["client_id"] ?: user.id, room.id, r.form["status"].orEmpty(), r.form["ts"]?.toLongOrNull() ?: 0L))
                }
            },
            Route("POST", "api/users/online") { r, _ ->
                authorized(r) {
                    val asked = r.json().asJsonObject.getAsJsonArray("users")?.map { it.asString }.orEmpty()
                    Response.json(mapOf("id" to "25", "success" to 1, "result" to asked.filter(chat::isOnline)))
                }
            },
            Route("GET", "api/users/{client_id}/last_online") { r, p ->
                authorized(r) { Response.json(mapOf("success" to 1, "result" to chat.lastOnline(p.getValue("client_id")))) }
            },
            Route("POST", "api/push/register") { r, _ ->
                authorized(r) { user ->
                    (store.user(r.form["user_id"]) ?: user).pushToken = r.form["token"]
                    Response.json(ok)
                }
            },
            Route("GET", "api/maps/static") { r, _ ->
                authorized(r) {
                    val q = listOf("center", "zoom", "size", "markers", "key").joinToString("&") { "$it=${r.query[it].orEmpty()}" }
                    Response.json("https://maps.googleapis.com/maps/api/staticmap?$q")
                }
            }
        )
    }
}
