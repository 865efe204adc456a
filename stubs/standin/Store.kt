// Server stand-in (not part of the app): the backend's in-memory data, shared by its HTTP and socket sides.
package standin

import java.util.Locale
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom

/**
 * A client of the backend. Its phone is kept as digits, as the app reads the server's numbers. Money is in the client's
 * tariff currency ("rub" or "eur").
 */
class User(val id: String, var phone: String) {
    var password: String? = null
    var sipPassword: String = UUID.randomUUID().toString().take(12)
    var token: String? = null
    var firstName: String? = ""
    var lastName: String? = ""
    var email: String? = ""
    var logo: String? = ""
    var tariff: String = "rub"
    var balance: Double = 0.0
    var bonus: Double = 0.0
    var pushToken: String? = null

    val tariffId: Int get() = if (tariff == "eur") Store.TARIFF_EUR else Store.TARIFF_RUB
    val balanceText: String get() = String.format(Locale.US, "%.2f", balance)
}

/** A call in a client's history; direction as the app reads it (CallDirection): 1 incoming, 2 outgoing; date in ms, duration in s. */
class CallRecord(
    val id: Int, val clientId: String, val phone: String, val date: Long, val duration: Int,
    val cost: Double, val direction: Int, var hidden: Boolean = false
)

/** A contact the client keeps on the server (addContactByClientId), with its link type. */
class ServerContact(
    val id: Int, val clientId: String, val name: String, val numberFrom: String, val numberCallTo: String,
    val linkType: String
)

/** A payment the app opened with addBlankPayment; the billing stand-in never completes one. */
class Payment(val id: Int, val clientId: String, var paid: Boolean = false)

/** A stored upload, served back under /files/<name>. */
class StoredFile(val name: String, val contentType: String, val bytes: ByteArray)

/**
 * Everything the backend stand-in knows. All access goes through its methods, which lock the store,
 * so the HTTP and socket threads see one state. The runner (start command, tests) reads and sets it
 * through the same methods: smsCode, addUser, addCall, rates, ...
 */
class Store {
    private val users = ArrayList<User>()
    private val codes = HashMap<String, String>()
    private val calls = ArrayList<CallRecord>()
    private val contacts = ArrayList<ServerContact>()
    private val payments = ArrayList<Payment>()
    private val files = HashMap<String, StoredFile>()
    private var nextId = 100

    /** Per-minute rates in EUR by dialled number prefix; the longest matching prefix applies. */
    val rates: MutableMap<String, Double> = linkedMapOf("7" to 0.02, "380" to 0.06, "44" to 0.03, "49" to 0.03, "1" to 0.01)

    /** What one watched ad adds to the bonus and the balance. */
    @Volatile var bonusIncrement: Double = 0.5

    /** The chat side's rooms, messages and presence. */
    val chat = ChatStore(this)

    @Synchronized fun user(id: String?): User? = users.firstOrNull { it.id == id }

    @Synchronized fun userByToken(token: String?): User? = token?.let { t -> users.firstOrNull { it.token == t } }

    @Synchronized fun userByPhone(phone: String?): User? =
        phone?.let { p -> digits(p).takeIf { it.isNotEmpty() } }?.let { d -> users.firstOrNull { digits(it.phone) == d } }

    @Synchronized fun users(): List<User> = users.toList()

    /** A client with this phone, made when missing; a password lets it sign in with signIn. */
    @Synchronized fun addUser(phone: String, firstName: String = "", password: String? = null): User {
        val user = userByPhone(phone) ?: User((nextId++).toString(), digits(phone)).also { users += it }
        if (firstName.isNotEmpty()) user.firstName = firstName
        if (password != null) user.password = password
        return user
    }

    /** Registration: the client (made on first use) gets a new random SMS code, which is "sent" and logged. */
    @Synchronized fun register(phone: String, tariffId: String?): User {
        val user = addUser(phone)
        user.tariff = if (tariffId == TARIFF_EUR.toString()) "eur" else "rub"
        val code = ThreadLocalRandom.current().nextInt(1000, 10000).toString()
        codes[digits(phone)] = code
        println("StandInServer: SMS code for $phone is $code")
        return user
    }

    /** The last SMS code sent to this phone, or null. */
    @Synchronized fun smsCode(phone: String): String? = codes[digits(phone)]

    /** Login with the SMS code: the code is used up and the client gets a new token; null when the code is wrong. */
    @Synchronized fun login(phone: String, code: String): User? {
        val key = digits(phone)
        if (codes[key] == null || codes[key] != code.trim()) return null
        codes.remove(key)
        return userByPhone(phone)?.also { it.token = UUID.randomUUID().toString() }
    }

    /** Password sign-in by phone (the login) or client id. */
    @Synchronized fun signIn(login: String, password: String): User? =
        (userByPhone(login) ?: user(login))?.takeIf { it.password != null && it.password == password }

    /** The per-minute price of calling phone for this client, in its currency; null when no rate covers it. */
    @Synchronized fun ratePrice(user: User, phone: String): Double? {
        val number = digits(phone)
        val eur = rates.keys.filter { number.startsWith(it) }.maxByOrNull { it.length }?.let { rates[it] } ?: return null
        return if (user.tariff == "eur") eur else eur * RUB_PER_EUR
    }

    @Synchronized fun addPayment(clientId: String): Payment = Payment(payments.size + 1, clientId).also { payments += it }

    @Synchronized fun payments(): List<Payment> = payments.toList()

    @Synchronized fun addBonus(user: User) {
        user.bonus += bonusIncrement
        user.balance += bonusIncrement
    }

    /** A call in clientId's history, at the price of its rate. */
    @Synchronized fun addCall(clientId: String, phone: String, duration: Int, direction: Int, date: Long = System.currentTimeMillis()): CallRecord {
        val user = user(clientId)
        val perMinute = user?.let { ratePrice(it, phone) } ?: 0.0
        val call = CallRecord(calls.size + 1, clientId, digits(phone), date, duration, perMinute * duration / 60.0, direction)
        calls += call
        return call
    }

    @Synchronized fun calls(clientId: String): List<CallRecord> =
        calls.filter { it.clientId == clientId && !it.hidden }.sortedByDescending { it.date }

    @Synchronized fun hideCall(clientId: String, callId: Int): Boolean =
        calls.firstOrNull { it.id == callId && it.clientId == clientId }?.also { it.hidden = true } != null

    @Synchronized fun hideCalls(clientId: String) = calls.filter { it.clientId == clientId }.forEach { it.hidden = true }

    @Synchronized fun addContact(clientId: String, from: String, to: String, linkType: String): ServerContact {
        val name = userByPhone(to)?.let { "${it.firstName.orEmpty()} ${it.lastName.orEmpty()}".trim() }?.takeIf { it.isNotEmpty() } ?: to
        return ServerContact((contacts.maxOfOrNull { it.id } ?: 0) + 1, clientId, name, from, to, linkType).also { contacts += it }
    }

    @Synchronized fun contacts(clientId: String): List<ServerContact> = contacts.filter { it.clientId == clientId }

    @Synchronized fun deleteContact(id: Int): Boolean = contacts.removeAll { it.id == id }

    /** Keeps an upload and gives the name it is served under. */
    @Synchronized fun saveFile(upload: Upload): String {
        val extension = upload.filename.substringAfterLast('.', "").takeIf { it.isNotEmpty() }?.let { ".$it" }.orEmpty()
        val name = UUID.randomUUID().toString() + extension
        files[name] = StoredFile(name, upload.contentType, upload.bytes)
        return name
    }

    @Synchronized fun file(name: String): StoredFile? = files[name]

    companion object {
        const val TARIFF_RUB = 17
        const val TARIFF_EUR = 30
        const val RUB_PER_EUR = 90.0

        fun digits(phone: String): String = phone.filter { it.isDigit() }
    }
}
