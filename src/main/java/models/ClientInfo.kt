/*
 * Gson-mapped client profile that converts to and from ClientInfoViewModel and into UserInfo.
 * convertToViewModel replaces null texts with empty strings, while toUserInfo passes nulls through
 * and turns the numeric tariff into a currency code. fromViewModel copies only the id, name, phone
 * and email fields, so logo, tariff and the private id keep their defaults.
 */
package models

import chapters.tariff.Tariff
import com.google.gson.annotations.SerializedName
import com.melrodor.client.ClientInfoViewModel
import java.io.Serializable

class ClientInfo : Serializable {

                /**
                 * Private and not read by any method here; UserInfo.id is filled from clientId
                 * instead.
                 */
                @SerializedName("id")
                private val id: Int = -1
                @SerializedName("firstname")
                var firstName: String? = ""
                @SerializedName("lastname")
                var lastName: String? = ""
                /**
                 * None of the three conversions copies this field.
                 */
                @SerializedName("middlename")
                var middlename: String? = ""
                @SerializedName("email")
                var email = ""
                @SerializedName("phone")
                var phone: String? = ""
                @SerializedName("logo_path")
                var logo: String? = ""
                /**
                 * Starts as Tariff.RU.value, so a client built by fromViewModel always maps to
                 * "rub".
                 */
                @SerializedName("tariff_id")
                var tariff: Int? = Tariff.RU.value
                @SerializedName("client_id")
                var clientId = ""

                fun convertToViewModel() = ClientInfoViewModel().also {
                        it.clientId = clientId
                        it.firstName = firstName ?: ""
                        it.lastName = lastName ?: ""
                        it.logo = logo ?: ""
                        it.phone = phone ?: ""
                        it.email = email ?: ""
                }

                fun toUserInfo() = UserInfo().also {
                        it.id = clientId
                        it.firstName = firstName
                        it.lastName = lastName
                        it.email = email
                        it.phone = phone
                        it.logo = logo
                        // A tariff equal to Tariff.RU.value gives "rub"; null or any other value
                        // gives "eur".
                        it.tariff = if (this.tariff == Tariff.RU.value) "rub" else "eur"
                }

                companion object {

                        fun fromViewModel(viewModel: ClientInfoViewModel) = ClientInfo().also {
                                it.clientId = viewModel.clientId
                                it.firstName = viewModel.firstName
                                it.lastName = viewModel.lastName
                                it.email = viewModel.email
                                it.phone = viewModel.phone
                                it.email = viewModel.email
                        }

                }
        }
