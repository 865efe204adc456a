package models

import java.io.Serializable

/**
 * The profile as the settings screen shows it; tariff is the name ("rub" or "eur") and tariffId
 * the number that the preferences keep.
 */
class UserInfo : Serializable {
    var id: String = ""
    var firstName: String? = ""
    var lastName: String? = ""
    var email: String? = ""
    var phone: String? = ""
    var logo: String? = ""
    var tariff: String = "rub"
    val tariffId: Int
        get() = if (tariff == "rub") 17 else 30

    fun toClientInfo() = ClientInfo().also {
        it.clientId = id
        it.firstName = firstName
        it.lastName = lastName
        it.email = email ?: ""
        it.phone = phone
        it.logo = logo
        it.tariff = tariffId
    }
}
