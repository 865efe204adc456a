package network.responses.base

import java.io.Serializable

/**
 * The reply to the REST registration by phone, after which the server sends the SMS code: the
 * phone number the code went to.
 */
class RegistrationResponse : Serializable {
    var phone: String = ""
}
