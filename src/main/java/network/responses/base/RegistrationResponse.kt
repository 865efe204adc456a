package network.responses.base

import java.io.Serializable

/**
 * The reply to the REST registration by phone, after which the server sends the SMS code.
 */
class RegistrationResponse : Serializable
