// Server stand-in (not part of the app): the backend's REST calls (AppApi, the uploads) and its JSON-RPC methods (NetApiClient).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The backend's routes over one store: REST under api/, JSON-RPC at api/ itself, stored files under files/. */
object Backend {

    fun routes(store: Store): List<Route> {
        fun authorized(request: Request, handle: (User) -> Response): Response =
            store.userByToken(request.token)?.let(handle) ?: Response.error(401, "unauthorized")

        return listOf(
            Route("POST", "api/auth/register") { r, _ ->
                val phone = r.form["phone"]
                if (phone.isNullOrBlank() || Store.digits(phone).length < 7) Response.error(400, "invalid phone")
                else Response.json(mapOf("phone" to store.register(phone, r.form["tariff"]).phone))
            },
            Route("POST", "api/auth/login") { r, _ ->
                val user = store.login(r.form["phone"].orEmpty(), r.form["code"].orEmpty())
                if (user == null) Response.error(400, "wrong code") else Response.json(loginReply(user))
            },
            Route("GET", "api/profile") { r, _ -> authorized(r) { Response.json(userInfo(it)) } },
            Route("GET", "api/clients/{client_id}") { r, p ->
                authorized(r) { _ ->
                    store.user(p["client_id"])?.let { Response.json(clientInfo(it)) } ?: Response.error(404, "no such client")
                }
            },
            Route("GET", "api/bonus/increment") { r, _ -> authorized(r) { Response.json(store.bonusIncrement) } },
            Route("GET", "api/bonus") { r, _ -> authorized(r) { Response.json(it.bonus) } },
            Route("POST", "api/bonus") { r, _ -> authorized(r) { store.addBonus(it); Response.empty() } },
            Route("GET", "api/calls") { r, _ ->
                authorized(r) { user ->
                    val clientId = r.query["client_id"] ?: user.id
                    val limit = r.query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
                    Response.json(store.calls(clientId).take(limit).map { callModel(store, it) })
                }
            },
            Route("POST", "api/calls/hide") { r, _ -> authorized(r) { store.hideCalls(it.id); Response.empty() } },
            Route("POST", "api/calls/{call_id}/hide") { r, p ->
                authorized(r) {
                    if (store.hideCall(it.id, p["call_id"]?.toIntOrNull() ?: -1)) Response.empty()
                    else Response.error(404, "no such call")
                }
            },
            Route("POST", "api/clients/{client_id}/avatar") { r, p ->
                val user = store.user(p["client_id"])
                val upload = r.files["file"]
                when {
                    user == null -> Response.error(404, "no such client")
                    upload == null -> Response.error(400, "no file")
                    else -> {
                        val name = store.saveFile(upload)
                        val url = r.filesUrl + name
                        user.logo = url
                        val created = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
                        Response.json(mapOf("file" to mapOf("create_time" to created, "document" to url, "filename" to name)))
                    }
                }
            },
            Route("POST", "api/upload") { r, _ ->
                authorized(r) {
                    val upload = r.files["myfiles"]
                    if (upload == null) Response.error(400, "no file")
                    else (r.filesUrl + store.saveFile(upload)).let { url -> Response.json(mapOf("orig" to url, "thumbnail" to url)) }
                }
            },
            Route("GET", "files/{name}") { _, p ->
                store.file(p.getValue("name"))?.let { Response(200, it.bytes, it.contentType) } ?: Response.error(404, "no such file")
            },
            Route("POST", "api/") { r, _ -> Response.json(JsonRpc(store).call(r.json().asJsonObject)) }
        )
    }

    fun loginReply(user: User) = mapOf(
        "id" to user.id, "token" to user.token, "sip_password" to user.sipPassword, "firstname" to user.firstName,
        "lastname" to user.lastName, "phone" to user.phone, "logo_path" to user.logo, "email" to user.email,
        "tariff" to user.tariff
    )

    fun userInfo(user: User) = mapOf(
        "id" to user.id, "firstName" to user.firstName, "lastName" to user.lastName, "email" to user.email,
        "phone" to user.phone, "logo" to user.logo, "tariff" to user.tariff
    )

    fun clientInfo(user: User) = mapOf(
        "id" to user.id.toInt(), "client_id" to user.id, "firstname" to user.firstName, "lastname" to user.lastName,
        "middlename" to "", "email" to user.email, "phone" to user.phone, "logo_path" to user.logo,
        "tariff_id" to user.tariffId
    )

    private fun callModel(store: Store, call: CallRecord) = mapOf(
        "id" to call.id, "date" to call.date, "cost" to call.cost, "duration" to call.duration, "phone" to call.phone,
        "direction" to call.direction,
        "recipient" to store.userByPhone(call.phone)?.let {
            mapOf(
                "id" to it.id, "firstName" to it.firstName, "lastName" to it.lastName, "phone" to it.phone,
                "logoPath" to it.logo, "email" to it.email
            )
        }
    )
}

/**
 * The JSON-RPC 2.0 methods: `{"jsonrpc", "id", "method", "params": [...]}` answered with
 * `{"jsonrpc", "id", "result": {"data": [rows]}}`, or `"errorData": {"code", "message"}` in result
 * when the call fails.
 */
class JsonRpc(private val store: Store) {

    private class Failure(val code: Int, message: String) : Exception(message)

    fun call(request: JsonObject): Map<String, Any?> {
        val params = request.get("params")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        val result = try {
            mapOf("data" to method(request.get("method")?.asString.orEmpty(), params))
        } catch (e: Failure) {
            mapOf("data" to emptyList<Any>(), "errorData" to mapOf("code" to e.code, "message" to e.message))
        }
        return mapOf("jsonrpc" to "2.0", "id" to request.get("id")?.asString, "result" to result)
    }

    private fun JsonArray.text(i: Int): String? = if (i < size() && !get(i).isJsonNull) get(i).asString else null

    private fun client(params: JsonArray, i: Int = 0): User = store.user(params.text(i)) ?: throw Failure(404, "Client not found")

    private fun method(name: String, p: JsonArray): Any? = when (name) {
        "signIn" -> {
            val user = store.signIn(p.text(0).orEmpty(), p.text(1).orEmpty()) ?: throw Failure(401, "Wrong login or password")
            listOf(mapOf("client_id" to user.id, "login" to user.phone, "password" to user.password, "sip_password" to user.sipPassword))
        }
        "getBalance" -> listOf(mapOf("balance" to client(p).balanceText))
        "getClientRatePrice" -> {
            val price = store.ratePrice(client(p), p.text(1).orEmpty()) ?: throw Failure(404, "No rate for this number")
            listOf(mapOf("price" to price))
        }
        "addBlankPayment" -> listOf(mapOf("payment_id" to store.addPayment(client(p).id).id))
        "getContactListByClient" -> store.contacts(client(p).id).map(::contactModel)
        "addContactByClientId" -> {
            val from = Store.digits(p.text(1).orEmpty())
            val to = Store.digits(p.text(2).orEmpty())
            if (from.isEmpty() || to.isEmpty()) throw Failure(400, "Invalid phone number")
            listOf(contactModel(store.addContact(client(p).id, from, to, p.text(3) ?: "CONTACT")))
        }
        "deleteContact" -> {
            if (!store.deleteContact(p.text(0)?.toIntOrNull() ?: -1)) throw Failure(404, "Contact not found")
            emptyList<Any>()
        }
        "findClientsByPhone" -> {
            val phones = p.takeIf { it.size() > 0 && it[0].isJsonArray }?.get(0)?.asJsonArray?.map(JsonElement::getAsString).orEmpty()
            mapOf("phones" to phones.mapNotNull { phone -> store.userByPhone(phone)?.let { mapOf("phone" to phone, "client_id" to it.id.toInt()) } })
        }
        "updateProfile" -> {
            val user = client(p)
            p.text(2)?.let { user.email = it }
            p.text(3)?.let { user.firstName = it }
            p.text(4)?.let { user.lastName = it }
            p.text(5)?.let { user.logo = it }
            emptyList<Any>()
        }
        "updateClientNotifications" -> {
            client(p, 1).pushToken = p.text(5)
            emptyList<Any>()
        }
        else -> throw Failure(-32601, "Method not found: $name")
    }

    private fun contactModel(c: ServerContact) = mapOf(
        "contact_id" to c.id.toString(), "name" to c.name, "number_call_to" to c.numberCallTo, "number_from" to c.numberFrom,
        "number_of_subscriber" to c.numberCallTo, "number_shown_to_subscriber" to c.numberFrom
    )
}
