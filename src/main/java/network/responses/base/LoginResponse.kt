package network.responses.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The reply to the REST login with phone and SMS code: the credentials and profile to save.
 */
class LoginResponse : Serializable {
    @SerializedName("sip_password")
    var sipPassword: String? = null
    var token: String? = null
    var id: String? = null
    @SerializedName("firstname")
    var firstName: String? = null
    @SerializedName("lastname")
    var lastName: String? = null
    var phone: String? = null
    @SerializedName("logo_path")
    var logoPath: String? = null
    var email: String? = null
    var tariff: String? = null
}
