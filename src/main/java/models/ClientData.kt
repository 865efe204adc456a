/*
 * Serializable registration payload with name, password, phone, email, an optional promo code and
 * a tariff. promoCode is the only nullable field and stays null unless set, and tariff starts as
 * Tariff.RU under the tariffId key.
 */
package models

import chapters.tariff.Tariff
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClientData : Serializable {
                @SerializedName("promo_code") var promoCode: String? = null
                @SerializedName("name") var name = ""
                @SerializedName("password") var password = ""
                @SerializedName("phone") var phone = ""
                @SerializedName("email") var email = ""
                @SerializedName("tariffId") var tariff: Tariff = Tariff.RU
        }
