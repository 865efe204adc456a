/*
 * Serializable login bundle of client id, login, password and SIP password; login has no
 * SerializedName, so Gson uses its property name as the key.
 */
package models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClientCredentials : Serializable {
                @SerializedName("client_id") var clientId = ""
                var login = ""
                @SerializedName("password") var password = ""
                @SerializedName("sip_password") var sipPassword = ""
        }
